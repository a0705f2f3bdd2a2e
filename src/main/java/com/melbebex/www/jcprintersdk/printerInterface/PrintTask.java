package com.melbebex.www.jcprintersdk.printerInterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.PagePrintTask;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Methods are declared for a job lifecycle: startJob, then startPage, drawing calls and endPage
 * for each page index, then endJob or cancelJob. Each drawing method has a shorter overload
 * without lineWidth and dashSpace. In drawRoundRect, roundnesses comes right after rotate in the
 * long overload but after height in the short one. All of these are doubles, so a value in the
 * wrong place still compiles. Likewise drawText takes lineNum before lineSpace, and both are int.
 */
public interface PrintTask {
    /**
     * pause and resume return nothing and take no callback, so these calls give the caller no
     * outcome.
     */
    void pause(InputStream inputStream, OutputStream outputStream);
    void resume(InputStream inputStream, OutputStream outputStream);
    /**
     * 初始化开启任务
     * @param callback
     */
    void startJob(PrintCallback callback);

    /**
     * 初始化开启任务
     * @param callback
     * @param inputStream
     * @param outputStream
     */
    void startJob(PrintCallback callback, InputStream inputStream, OutputStream outputStream);

    /**
     * 初始化任务参数
     *
     * @param width        宽
     * @param height       长
     * @param total        打印总数量
     * @param density      浓度
     * @param rowPrintMode 行打印模式
     * @param labelType    标签类型
     */
    void startJob(double width, double height, int total, double density,double rowPrintMode,double labelType, double downloadTotalQuantityOfPrints);

    /**
     * 创建画布 及设置画布背景
     *
     * @param canvas    画笔对象
     * @param pageIndex 页下标
     */
    void startPage(Canvas canvas, int pageIndex);

    /**
     * 结束当前绘制页面
     *
     * @param pageIndex
     */
    void endPage(int pageIndex);

    /**
     * 完成任务结束
     */
    boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback);

    /**
     * 中断任务
     */
    boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback);

    /**
     * Every generatePageData overload returns Object, so callers must cast to whatever the
     * implementation produces. All three take the int type argument last.
     */
    Object generatePageData(int pageIndex, byte[] blackBytes, int blackWidthBytes, int writeCount,int targetBlockCount, int align, int row, int column, int type);

    /**
     * The page comes in as an image with float shifts, rather than the pre-packed bytes of the
     * overload above.
     */
    Object generatePageData(int pageIndex, Bitmap pageBitmap, float xShift, float yShift, int align, int direction,int row, int column, int type);

    /**
     * Takes ready-made command text as two strings, one CPCL and one TSPL, instead of pixel data.
     */
    Object generatePageData(String matrixArrayListCpclStr, String matrixArrayListTsplStr,int type);

    /**
     * 绘制直线
     *
     * @param canvas    画布
     * @param x         开始点x坐标
     * @param y         开始点y坐标
     * @param rotate    旋转角度
     * @param lineWidth 线宽
     * @param width     宽度
     * @param height    高度
     * @param dashSpace 重复间隔
     * @param lineColor 线条颜色
     */
    void drawLine(Canvas canvas, double x, double y, double rotate, double lineWidth, double width, double height, double dashSpace, int lineColor);

    /**
     * 绘制直线
     *
     * @param canvas    画布
     * @param x         开始点x坐标
     * @param y         开始点y坐标
     * @param rotate    旋转角度
     * @param width     宽度
     * @param height    高度
     * @param lineColor 线条颜色
     */
    void drawLine(Canvas canvas, double x, double y, double rotate, double width, double height, int lineColor);

    /**
     * 绘制圆
     *
     * @param canvas    画布
     * @param x         x坐标
     * @param y         y坐标
     * @param rotate    旋转角度
     * @param lineWidth 线宽
     * @param width     宽度
     * @param height    高度
     * @param dashSpace 重复间隔
     * @param lineColor 线条颜色
     */
    void drawOval(Canvas canvas, double x, double y, double rotate, double lineWidth, double width, double height, double dashSpace, int lineColor, int fillColor);

    /**
     * 绘制圆
     *
     * @param canvas    画布
     * @param x         x坐标
     * @param y         y坐标
     * @param rotate    旋转角度
     * @param width     宽度
     * @param height    高度
     * @param lineColor 线条颜色
     */
    void drawOval(Canvas canvas, double x, double y, double rotate, double width, double height, int lineColor, int fillColor);

    /**
     * 绘制圆
     *
     * @param canvas    画布
     * @param x         x坐标
     * @param y         y坐标
     * @param rotate    旋转角度
     * @param lineWidth 线宽
     * @param width     宽度
     * @param dashSpace 重复间隔
     * @param lineColor 线条颜色
     */
    void drawCircle(Canvas canvas, double x, double y, double rotate, double lineWidth, double width, double dashSpace, int lineColor);

    /**
     * 绘制圆
     *
     * @param canvas    画布
     * @param x         x坐标
     * @param y         y坐标
     * @param rotate    旋转角度
     * @param width     宽度
     * @param lineColor 线条颜色
     */
    void drawCircle(Canvas canvas, double x, double y, double rotate, double width, int lineColor);

    /**
     * 绘制方块
     *
     * @param canvas    画布
     * @param x         x坐标
     * @param y         y坐标
     * @param rotate    旋转角度
     * @param lineWidth 线宽
     * @param width     宽度
     * @param height    高度
     * @param dashSpace 重复间隔
     * @param lineColor 线条颜色
     */
    void drawRectangle(Canvas canvas, double x, double y, double rotate, double lineWidth, double width, double height, double dashSpace, int lineColor, int fillColor);

    /**
     * 绘制矩形
     *
     * @param canvas    画布
     * @param x         x坐标
     * @param y         y坐标
     * @param rotate    旋转角度
     * @param width     宽度
     * @param height    高度
     * @param lineColor 线条颜色
     */
    void drawRectangle(Canvas canvas, double x, double y, double rotate, double width, double height, int lineColor, int fillColor);

    /**
     * 绘制圆角矩形
     *
     * @param canvas      画布
     * @param x           x坐标
     * @param y           y坐标
     * @param rotate      旋转角度
     * @param lineWidth   线宽
     * @param width       宽度
     * @param height      高度
     * @param dashSpace   重复间隔
     * @param roundnesses 圆角尺寸
     * @param lineColor   线条颜色
     */
    void drawRoundRect(Canvas canvas, double x, double y, double rotate, double roundnesses, double lineWidth, double width, double height, double dashSpace, int lineColor, int fillColor);

    /**
     * 绘制圆角矩形
     *
     * @param canvas      画布
     * @param x           x坐标
     * @param y           y坐标
     * @param rotate      旋转角度
     * @param width       宽度
     * @param height      高度
     * @param roundnesses 圆角尺寸
     * @param lineColor   线条颜色
     */
    void drawRoundRect(Canvas canvas, double x, double y, double rotate, double width, double height, double roundnesses, int lineColor, int fillColor);

    /**
     * 绘制位图
     *
     * @param canvas    画布
     * @param x         x坐标
     * @param y         y坐标
     * @param width     宽度
     * @param height    高度
     * @param quantizer 二值化阀值
     */
    void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int quantizer);

    /**
     * 绘制文字
     *
     * @param canvas        画布
     * @param text          文本内容
     * @param x             x坐标
     * @param y             y坐标
     * @param rotate        旋转角度
     * @param height        高度
     * @param spaceX        x坐标轴间隔
     * @param spaceY        y坐标轴间隔
     * @param fontSize      字体大小
     * @param textAlignment 水平对齐
     * @param lineSpace     line间隔
     * @param lineNum       line数量
     */
    void drawText(Canvas canvas, String text, double x, double y, double rotate, double height, double spaceX, double spaceY, float fontSize, byte textAlignment, int lineNum, int lineSpace, boolean italic, String fontName);

    /**
     * 绘制文字
     *
     * @param canvas        画布
     * @param text          文本内容
     * @param x             x坐标
     * @param y             y坐标
     * @param rotate        旋转角度
     * @param height        高度
     * @param spaceX        x坐标轴间隔
     * @param spaceY        y坐标轴间隔
     * @param fontSize      字体大小
     * @param textAlignment 水平对齐
     * @param lineSpace     line间隔
     * @param lineNum       line数量
     */
    void drawText(Canvas canvas, String text, double x, double y, double rotate, double height, double spaceX, double spaceY, float fontSize, byte textAlignment, int lineNum, int lineSpace, boolean italic, Typeface typeface);

    /**
     * 绘制条形码
     *
     * @param canvas      画布
     * @param text        文本内容
     * @param x           x坐标
     * @param y           y坐标
     * @param rotate      旋转角度
     * @param width       宽度
     * @param height      高度
     * @param codingRatio 粗细比例  (0.05 - 0.5) 灰
     * @param lineWidth   线宽
     * @param barcodeFormat  条形码类形
     */
    void drawBarCode(Canvas canvas, String text, int barcodeFormat, double x, double y, double rotate, double width, double height, double codingRatio, int lineWidth, int fillColor);

    /**
     * 绘制二维码
     *
     * @param canvas               画布
     * @param text                 文本内容
     * @param x                    x坐标
     * @param y                    y坐标
     * @param width                宽度
     * @param codingAnalyticalMode 容错等级
     */
    void drawQrCode(Canvas canvas, String text, double x, double y, double width, int codingAnalyticalMode);


    /**
     * Returns the same type that commitData consumes.
     */
    PagePrintTask getPagePrintTask();

    /**
     * Deprecated, but still abstract here, so every implementation must still provide it.
     */
    @Deprecated
    Bitmap getPreview();

    /**
     * 获取画布上的几何图形页下标
     *
     * @return
     */
    int getPageIndex();

    /**
     * Returns int, so any fractional pixel is lost; how it rounds is left to the implementation.
     */
    int mm2Pix(double mm);

    /**
     * 外部调用设置打印总份数
     * @param totalQuantityOfPrints
     */
    void setTotalQuantityOfPrints(int totalQuantityOfPrints);

    /**
     * Unlike endJob and cancelJob this returns no boolean, so any outcome can reach the caller
     * only through printCallback.
     */
    void commitJob(boolean isBlueTooth,int printWidth,int printHeight,String badeAddress,OutputStream outputStream,InputStream inputStream,PrintCallback printCallback);
    /**
     * Has no callback and returns void, so the caller gets no result from this call.
     */
    void commitJob(String data,String printerName,String fileName,OutputStream outputStream,InputStream inputStream);
    /**
     * Takes no streams, unlike both commitJob overloads.
     */
    void commitData(PagePrintTask data,String printerName,String fileName);
}
