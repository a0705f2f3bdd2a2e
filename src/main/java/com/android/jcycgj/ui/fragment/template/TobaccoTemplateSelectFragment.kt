/*
 * Shows a template selection list for the "tobacco" print type, seeded from fragment arguments and
 * refreshable from the server. Tapping a template name marks it checked, records that through
 * AppUtils, then reloads the new and old checked rows from stored data. The settings button opens
 * PrintConfigActivity and copies back the edited config. A refresh saves the fetched configs,
 * re-runs the default check and passes the stored first group's templates to the base class
 * listener.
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

class TobaccoTemplateSelectFragment : BaseTemplateSelectFragment() {

  private var templateList: ArrayList<Template> = ArrayList()

  override fun init(view: View) {
    super.init(view)
    // The caller must put a "template_list" parcelable list in the arguments, or the !! throws
    // during setup.
    templateList = requireArguments().getParcelableArrayList("template_list")!!
  }

  override fun getTemplateData(): ArrayList<Template> {
    return templateList
  }

  override fun initEvent() {
    super.initEvent()
    mAdapter.setOnItemChildClickListener { adapter, view, position ->
      when (view.id) {
        R.id.ctv_template_name -> {
          //取消原来的checked并保存
          var originalCheckedPosition: Int = -1
          // Keeps the index of the last checked item, so if several are checked only the highest
          // index is reloaded later.
          for (i in 0 until mAdapter.data.size) {
            val template = mAdapter.data[i]
            if (template.isChecked) {
              originalCheckedPosition = i
            }
          }
          mAdapter.data[position].isChecked = true
          AppUtils.updateTemplateCheckedStatus(mAdapter.data[position], 1)
          //更新页面
          val printConfigList = AppUtils.getTemplatesData(1)
          // Both positions index straight into stored group 0, so that group must list templates
          // in the same order as the adapter. If getTemplatesData returns null, no row is
          // replaced.
          printConfigList?.let {
            if (originalCheckedPosition != -1) {
              val originalCheckedTemplate = it[0].template[originalCheckedPosition]
              mAdapter.setData(originalCheckedPosition, originalCheckedTemplate)
            }
            val template = it[0].template[position]
            mAdapter.setData(position, template)
          }
        }

        R.id.tv_template_setting -> {
          val template = mAdapter.data[position]
          RequestUtils.create(mActivity)
            .setClass(PrintConfigActivity::class.java)
            .putExtra("type", "tobacco")
            .putExtra("template", template)
            .startForResult { resultCode, data ->
              if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK result is read, and the returned config is copied into the
                // existing item in place.
                val updateTemplate = data!!.getParcelableExtra<Template>("update_template")
                val template = mAdapter.data[position]
                template.setConfigData(updateTemplate!!)
              }
            }
        }
      }
    }
  }

  override fun requestTemplateData(RequestTemplateDataListener: (ArrayList<Template>) -> Unit) {
    TemplateRequest().setUrl(Api.getPrintConfig).request(
      object : TemplateListCallBack<PrintConfigBean>() {

        // On failure the message is shown and the pull-to-refresh spinner is stopped, and the
        // listener is not called. The view may already be gone, so the lookup uses safe calls.
        override fun onError(code: String, msg: String) {
          mActivity.showToast(msg)
          view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }

        override fun onNext(t: List<PrintConfigBean>) {
          // The empty string only starts the chain. Saving and reloading run on an io thread, and
          // the list is delivered on the main thread. A null stored result gives an empty list,
          // errors are only printed, and the subscription joins disposables.
          Single.just("")
            .map {
              AppUtils.saveTemplatesData(t, true)
              //检查默认选项
              AppUtils.checkDefaultTemplate()
              val printConfigList = AppUtils.getTemplatesData(1)
              val newTemplateList = arrayListOf<Template>()
              printConfigList?.let {
                newTemplateList.addAll(it[0].template)
              }
              newTemplateList
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list: ArrayList<Template> ->
              RequestTemplateDataListener(list)
            }, { error ->
              error.printStackTrace()
            })
            .addTo(disposables)
        }
      }
    )
  }

}
