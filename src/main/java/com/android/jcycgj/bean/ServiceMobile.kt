/*
 * Holds a single string property, empty until assigned.
 */
package com.android.jcycgj.bean

class ServiceMobile {
    var service_mobile = ""//客服电话
}
