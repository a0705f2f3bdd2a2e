package com.ixlebex.canvas.image;

/**
 * @描述: Canvas绘制图片类
 */
public class NBCanvasImage {

    /* 图片宽 */
    public int width;

    /* 图片高 */
    public int height;

    /* 通道 */
    public int channels;

    /* 绘制y轴位置 */
    public int y=0;

    /* 绘制x轴位置 */
    public int x=0;

    /* 当合并文字使用的字号 */
    public int efontSize=0;

    /* JNI错误码 */
    public int errorCode=0;

    /* JNI错误信息 */
    public String errorInfo="No error!";

    /* 图像原数据 */
    public byte[] data;
}
