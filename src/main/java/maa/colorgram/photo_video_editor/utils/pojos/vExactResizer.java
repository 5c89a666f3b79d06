/*
 * Implements the transcoder library's Resizer so that it always reports the width and height fixed
 * at construction.
 */
package maa.colorgram.photo_video_editor.utils.pojos;

import com.otaliastudios.transcoder.common.ExactSize;
import com.otaliastudios.transcoder.resize.Resizer;

public class vExactResizer implements Resizer {
    private int width;
    private int height;

    public vExactResizer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The inputBounds argument is ignored, so aspect ratio is not kept. For example, a 1920x1080
     * input passed to a 720x720 resizer yields 720x720.
     */
    @Override
    public com.otaliastudios.transcoder.common.Size getOutputSize(com.otaliastudios.transcoder.common.Size inputBounds) throws Exception {
        return new ExactSize(this.width, this.height);
    }
}
