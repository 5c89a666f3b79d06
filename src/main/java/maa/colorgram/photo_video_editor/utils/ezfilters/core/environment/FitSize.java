/*
 * Shared sizing rule for both render views' onMeasure: from the measured room and the picture's
 * width/height ratio, it returns the width and height to set.
 */
package maa.colorgram.photo_video_editor.utils.ezfilters.core.environment;

import scaling.ScaleType;

/** The size a render view takes inside the room it is given, for a picture of that aspect ratio. */
final class FitSize
{
    private FitSize()
    {
    }

    /** FIT_CENTER fits the picture inside the room; CENTER_CROP fills the room; an unknown ratio keeps the room. */
    static int[] fit(int width, int height, float aspectRatio, ScaleType scaleType)
    {
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return new int[]{width, height};
        }
        // Example: a 1080x1920 room with ratio 16/9 is not wider (1080 < 3413). FIT_CENTER then
        // gives 1080x608, and CENTER_CROP gives 3413x1920.
        boolean wider = width > height * aspectRatio;
        if (wider == (scaleType == ScaleType.FIT_CENTER)) {
            return new int[]{Math.round(height * aspectRatio), height};
        }
        return new int[]{width, Math.round(width / aspectRatio)};
    }
}
