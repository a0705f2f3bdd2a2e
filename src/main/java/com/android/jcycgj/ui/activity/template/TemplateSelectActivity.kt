/*
 * Fetches the print configuration from the server and stores it through AppUtils. It then reads
 * the stored templates back and splits them into two lists by isTobaccoTemplate. Each list goes to
 * its own selection fragment under "template_list", and the two fragments are paged in a ViewPager
 * tied to a TabLayout. The "type" extra read in init picks which page opens first. The fragments
 * are created only when the request succeeds, so the lateinit fields stay unset until onNext runs.
 */
package com.android.jcycgj.ui.activity.template

import android.os.Bundle
import android.os.Parcelable
import com.android.jcycgj.R
import com.android.jcycgj.bean.PrintConfigBean
import com.android.jcycgj.net.TemplateListCallBack
import com.android.jcycgj.ui.adapter.TemplateSelectPageAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.fragment.template.BaseTemplateSelectFragment
import com.android.jcycgj.ui.fragment.template.CartTemplateSelectFragment
import com.android.jcycgj.ui.fragment.template.TobaccoTemplateSelectFragment
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.request.GetRequest
import kotlinx.android.synthetic.main.activity_template_select.*

class TemplateSelectActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_template_select
    }

    // The default 1 keeps the first (tobacco) page, and only the value 2 switches to the second
    // page.
    private var defaultPrintType = 1

    // Both fragments are assigned only inside the request's onNext, so reading them earlier throws
    // UninitializedPropertyAccessException.
    lateinit var tobaccoTemplateSelectFragment: BaseTemplateSelectFragment
    lateinit var cartTemplateSelectFragment: BaseTemplateSelectFragment
    private lateinit var printConfigList: List<PrintConfigBean>

    // The order is significant: index 0 is tobacco and index 1 is cart, and the currentItem = 1
    // below relies on it.
    var fragments = ArrayList<BaseTemplateSelectFragment>()

    override fun init() {
        super.init()
        tbTitle.setText("默认模板")

        defaultPrintType = intent.getIntExtra("type", 1)
    }

    override fun initData() {
        val request = GetRequest()
            .setUrl(Api.getPrintConfig)
            .setLoading(mLoadDialog)

        request.request(object : TemplateListCallBack<PrintConfigBean>() {
            override fun onNext(data: List<PrintConfigBean>) {
                // The list shown is read back from storage after saveTemplatesData and
                // checkDefaultTemplate, rather than taken directly from the response.
                AppUtils.saveTemplatesData(data, true)
                AppUtils.checkDefaultTemplate()
                val templateList = AppUtils.getTemplatesData()
                // When storage returns null the list becomes empty, so both fragments still
                // receive an empty "template_list".
                if (templateList != null) {
                    printConfigList = templateList
                } else {
                    printConfigList = ArrayList()
                }

                tobaccoTemplateSelectFragment = TobaccoTemplateSelectFragment()
                cartTemplateSelectFragment = CartTemplateSelectFragment()

                val tobaccoTemplateBundle = Bundle()
                val cartTemplateBundle = Bundle()

                val tobaccoTemplateList = ArrayList<Parcelable>()
                val cartTemplateList = ArrayList<Parcelable>()
                // Each bean's whole template collection goes to one side, and any bean that is not
                // a tobacco template lands in the cart list.
                for (printConfigBean in printConfigList) {
                    if (printConfigBean.isTobaccoTemplate()) {
                        tobaccoTemplateList.addAll(printConfigBean.template)
                    } else {
                        cartTemplateList.addAll(printConfigBean.template)
                    }
                }

                tobaccoTemplateBundle.putParcelableArrayList("template_list", tobaccoTemplateList)
                cartTemplateBundle.putParcelableArrayList("template_list", cartTemplateList)

                tobaccoTemplateSelectFragment.arguments = tobaccoTemplateBundle
                cartTemplateSelectFragment.arguments = cartTemplateBundle

                fragments.add(tobaccoTemplateSelectFragment)
                fragments.add(cartTemplateSelectFragment)

                vpPager.adapter = TemplateSelectPageAdapter(mActivity, fragments, supportFragmentManager)

                // For example, type=2 opens the cart page, while any other value leaves page 0.
                if (defaultPrintType == 2) {
                    vpPager.currentItem = 1
                }

                //关联和ViewPager关联
                tabLayout.setupWithViewPager(vpPager)
            }
        })
    }
}
