package com.android.jcycgj.util.print.model

/**
 * 打印阶段
 */
enum class PrintStatus {
    /**
     * 打印开始
     */
    PRINT_START,

    /**
     * 打印中
     */
    PRINT_PRINTING,

    /**
     * 暂停打印
     */
    PRINT_PAUSE,

    /**
     * 正在取消
     */
    PRINT_CANCELING,

    /**
     * 打印结束
     */
    PRINT_FINISH
}
