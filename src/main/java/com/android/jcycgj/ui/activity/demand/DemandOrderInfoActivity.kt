/*
 * Shows the demand order info layout and adds nothing beyond BaseActivity's own init.
 */
package com.android.jcycgj.ui.activity.demand

import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseActivity

class DemandOrderInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_demand_order_info
    }

    override fun init() {
        super.init()

    }

}
