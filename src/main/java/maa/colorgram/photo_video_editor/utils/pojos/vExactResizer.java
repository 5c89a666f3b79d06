package maa.colorgram.photo_video_editor.utils.pojos;

import app.geometry.ImageSize;

import app.geometry.SizeBounds;

import resize.Resizer;

public class vExactResizer implements Resizer {
    private int width;
    private int height;

    public vExactResizer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public SizeBounds getOutputSize(SizeBounds inputBounds) throws Exception {
        return new ImageSize(this.width, this.height);
    }
}
