/*
 * Lets the user pick and configure the cart templates. The starting list comes from the
 * "template_list" argument. A refresh fetches print configs, saves them through AppUtils on an io
 * thread, reads back the type 2 templates and hands them to the base class on the main thread.
 * Tapping a name marks that template checked, stores the change and reloads the affected rows from
 * storage. Tapping the setting opens PrintConfigActivity and copies the returned config into that
 * row's template.
 */
package com.android.jcycgj.ui.fragment.template

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.PrintConfigBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.net.TemplateListCallBack
import com.android.jcycgj.net.TemplateRequest
import com.android.jcycgj.ui.activity.template.PrintConfigActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class CartTemplateSelectFragment : BaseTemplateSelectFragment() {

    lateinit var templateList: ArrayList<Template>

    override fun init(view: View) {
        super.init(view)
        // The argument must be present, or `!!` throws here.
        templateList = requireArguments().getParcelableArrayList("template_list")!!
    }

    override fun getTemplateData() = templateList

    override fun requestTemplateData(requestTemplateDataListener: (ArrayList<Template>) -> Unit) {
        val request = TemplateRequest().setUrl(Api.getPrintConfig)
        request.request(object : TemplateListCallBack<PrintConfigBean>() {
            override fun onNext(t: List<PrintConfigBean>) {
                // The emitted value is ignored; the Single only carries the saving and reading
                // onto the io scheduler.
                Single.just("").map {
                    AppUtils.saveTemplatesData(t, true)
                    AppUtils.checkDefaultTemplate()
                    // When nothing is stored the list stays empty, so the refresh clears the
                    // adapter. Otherwise only the first stored group's templates are shown.
                    val templatesData = AppUtils.getTemplatesData(2)
                    val list = arrayListOf<Template>()
                    if (null != templatesData) {
                        list.addAll(templatesData[0].template)
                    }
                    list
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list: ArrayList<Template> ->
                        requestTemplateDataListener(list)
                    }, { error ->
                        error.printStackTrace()
                    }).addTo(disposables)
            }

            // view may already be gone when the request fails, so the spinner is cleared through
            // safe calls.
            override fun onError(code: String, msg: String) {
                mActivity.showToast(msg)
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
        })
    }

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            when (view.id) {
                R.id.ctv_template_name -> {
                    // The scan keeps the highest checked index. For example, if rows 1 and 3 are
                    // checked, lastCheckedPosition ends as 3.
                    var lastCheckedPosition = -1
                    for (index in 0 until mAdapter.data.size) {
                        if (mAdapter.data[index].isChecked) {
                            lastCheckedPosition = index
                        }
                    }
                    mAdapter.data[position].isChecked = true
                    AppUtils.updateTemplateCheckedStatus(mAdapter.data[position], 2)
                    // Refresh the previously and newly checked items from the stored templates
                    val templatesData = AppUtils.getTemplatesData(2)
                    if (null != templatesData) {
                        // Rows are replaced by index, so the adapter's data and the stored
                        // template list must keep the same order and length.
                        if (lastCheckedPosition != -1) {
                            mAdapter.setData(
                                lastCheckedPosition,
                                templatesData[0].template[lastCheckedPosition]
                            )
                        }
                        mAdapter.setData(position, templatesData[0].template[position])
                    }
                }
                R.id.tv_template_setting -> {
                    val template = mAdapter.data[position]
                    RequestUtils.create(mActivity)
                        .setClass(PrintConfigActivity::class.java)
                        .putExtra("type", "cart")
                        .putExtra("template", template)
                        .startForResult { resultCode, intent ->
                            if (resultCode == Activity.RESULT_OK) {
                                // On RESULT_OK both the intent and its "update_template" extra
                                // must be present, or `!!` throws.
                                val updateTemplate =
                                    intent!!.getParcelableExtra<Template>("update_template")
                                // The row is read again by the position captured at click time,
                                // and its template is changed in place.
                                val curTemplate = mAdapter.data[position]
                                curTemplate.setConfigData(updateTemplate!!)
                            }
                        }
                }
            }
        }
    }

}
