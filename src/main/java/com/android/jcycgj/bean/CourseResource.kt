/*
 * Merges the video and image lists into one display list and puts a header item before each group
 * that is not empty.
 */
package com.android.jcycgj.bean

class CourseResource {
    /**
     * 视频
     */
    var video: ArrayList<Url> = arrayListOf()//视频
    var img: ArrayList<Url> =arrayListOf()//图片地址
    /**
     * Changes the type of the existing items in place: headers become 3, videos 1 and images 2, so
     * two videos and no images give three items.
     */
    fun toResourceList(): ArrayList<Url> {
        val list: ArrayList<Url> = arrayListOf()
        if (!video.isEmpty()) {
            val item = Url()
            item.type = 3
            item.url = "视频教程"
            list.add(item)
        }
        video.forEach {
            it.type = 1
            list.add(it)
        }

        if (!img.isEmpty()) {
            val item = Url()
            item.type = 3
            item.url = "图片教程"
            list.add(item)
        }
        img.forEach {
            it.type = 2
            list.add(it)
        }
        return list
    }
}
