package com.melbebex.www.jcprintersdk.bean;

/**
 * Page image: width x height pixels, one byte per pixel in data.
 */
public class ImageParam {
    public int width;
    public int height;
    public byte[] data;
}
