/*
 * Prefix that turns a local cached image path into a file URI.
 */
package com.android.jcycgj.util.print

object BaseApiNet {
    //实时预览图地址前缀(bgImg 为本地缓存图片路径)
    const val BASE_IMAGE_SDK_APP = "file://"
}
