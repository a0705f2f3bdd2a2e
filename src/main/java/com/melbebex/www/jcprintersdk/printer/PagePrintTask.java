package com.melbebex.www.jcprintersdk.printer;

/**
 * One committed page and how many copies of it are still to be printed.
 */
public class PagePrintTask {
    public Object pageData;
    public int remain;
    public byte[] rfid;
    public float templateWidth;
    public float templateHeight;

    private final int pageIndex;
    private final int quantity;

    public PagePrintTask(int pageIndex, Object pageData, int quantity) {
        this.pageIndex = pageIndex;
        this.pageData = pageData;
        this.quantity = quantity;
        this.remain = quantity;
    }

    public boolean isFinish() {
        return remain <= 0;
    }

    /**
     * One copy printed.
     */
    public void decrease() {
        remain--;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Copies of this page printed so far.
     */
    public int getQuantityProgress() {
        return quantity - remain;
    }

    @Override
    public String toString() {
        return "PagePrintTask{pageIndex=" + pageIndex + ", quantity=" + quantity + ", remain=" + remain + "}";
    }
}
