/*
 * Extends Size with a rotation. All three values are fixed at construction and not checked, so any
 * angle may be stored.
 */
package maa.colorgram.photo_video_editor.utils.pojos;

/** A video's width, height and rotation in degrees. */
public class vSize extends Size
{
    private final int rotation;

    public vSize(int width, int height, int rotation)
    {
        super(width, height);
        this.rotation = rotation;
    }

    public int getRotation()
    {
        return rotation;
    }
}
