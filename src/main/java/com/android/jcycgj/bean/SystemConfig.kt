package com.android.jcycgj.bean

/**
 * the system common config, saved in here
 */
class SystemConfig {
    /**
     * The range is held as text and is empty by default, so it needs parsing before numeric use.
     */
    var visit_location_range: String = ""
    // 客服热线号码
    var service_mobile: String = ""
}
