// Stand-in for the image SDK's ImageParam (com.jingchen.jcimagesdk): an image of width x height
// pixels in data.
package com.jingchen.jcimagesdk;

public class ImageParam {
    public int width;
    public int height;
    public byte[] data;

    public ImageParam() {
    }
}
