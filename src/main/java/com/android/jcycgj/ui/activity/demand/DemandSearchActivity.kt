/*
 * Opens the demand search page, sets the input hint to ask for a merchant's name or phone number,
 * and labels the title bar's right text "search".
 */
package com.android.jcycgj.ui.activity.demand

import android.widget.EditText
import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseActivity
import com.obvavo.watermelon.view.TitleBar

/**
 * 需求搜索页
 */
class DemandSearchActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_demand_search
    }

    override fun init() {
        super.init()
        findViewById<EditText>(R.id.etSearch).hint = "请输入商户姓名、电话"
        findViewById<TitleBar>(R.id.tbTitle).setRightText("搜索")
    }


}
