/*
 * Shows a statistics screen whose spinner switches between statistics fragments, with one fragment
 * for each recognized sub-permission the server returns. init sets up an empty spinner and then
 * calls getStatisticsSubAuth, which delivers the permission list to a callback on the main thread.
 * That callback fills the spinner labels and the fragments array in the same loop, so a spinner
 * position is also an index into fragments. showFragment adds each fragment once, tagged with its
 * class name, and then only toggles which fragment is visible. After recreation, those tags let
 * restored fragments be reused. With no permissions, a toast appears and the activity finishes
 * after 3000 ms.
 */
package com.android.jcycgj.ui.activity.statistics

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.android.jcycgj.R
import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.fragment.statistics.BrandStatisticsFragment
import com.android.jcycgj.ui.fragment.statistics.GoodsStatisticsFragment
import com.android.jcycgj.ui.fragment.statistics.OverviewStatisticsFragment
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.RxUtils
import com.obvavo.watermelon.listener.IHttpRequestListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.dip2px
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_statistics.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.android.jcycgj.util.trigger.annotation.ActionEnter

@ActionEnter
class StatisticsActivity : BaseActivity() {

    /**
     * Stays empty until the permission response arrives, so selection events before then are
     * ignored.
     */
    private var fragments: Array<Fragment> = arrayOf()
    private var savedInstanceState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so any code super runs during creation already sees it.
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        super.init()

        // Starts with no items; the labels are added once the permission list arrives.
        val adapter: ArrayAdapter<String> = ArrayAdapter(mActivity, R.layout.item_spinner, arrayListOf())
        spStatisticsType.adapter = adapter
        adapter.setDropDownViewResource(R.layout.item_spinner_drop_down)
        spStatisticsType.setBackgroundColor(Color.TRANSPARENT)
        // The popup background and vertical offset setters need API 16 or later.
        if (Build.VERSION.SDK_INT >= 16) {
            spStatisticsType.setPopupBackgroundResource(R.drawable.shape_white_corner)
            spStatisticsType.dropDownVerticalOffset = 40.dip2px()
        }
        spStatisticsType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // For example, if the data holds statistics_summary and
                // statistics_non_goods_print, position 1 shows GoodsStatisticsFragment.
                if (fragments.isNotEmpty()) showFragment(fragments[position])
            }
        }

        getStatisticsSubAuth { data ->
            if (data.isNotEmpty()) {
                val list: MutableList<String> = arrayListOf()
                val fList: MutableList<Fragment> = arrayListOf()
                // Any other code adds neither a label nor a fragment, which keeps the two lists
                // aligned by index.
                data.toMutableList().forEach { auth ->
                    if (auth.code == "statistics_summary") {
                        list.add(auth.menu_name)
                        fList.add(OverviewStatisticsFragment())
                    }
                    if (auth.code == "statistics_goods_print") {
                        list.add(auth.menu_name)
                        fList.add(BrandStatisticsFragment())
                    }
                    if (auth.code == "statistics_non_goods_print") {
                        list.add(auth.menu_name)
                        fList.add(GoodsStatisticsFragment())
                    }
                }
                adapter.addAll(list)
                // On a fresh start the new fragments are used; on recreation fList is discarded.
                fragments = if (savedInstanceState == null) {
                    fList.toTypedArray()
                } else {
                    // Reuse fragments the fragment manager restored after recreation
                    var overview: Fragment? = supportFragmentManager.findFragmentByTag(OverviewStatisticsFragment::class.java.name)
                    var brand: Fragment? = supportFragmentManager.findFragmentByTag(BrandStatisticsFragment::class.java.name)
                    var goods: Fragment? = supportFragmentManager.findFragmentByTag(GoodsStatisticsFragment::class.java.name)
                    // A fragment that was never added before recreation was not restored, so a new
                    // one is created.
                    if (overview == null) overview = OverviewStatisticsFragment()
                    if (brand == null) brand = BrandStatisticsFragment()
                    if (goods == null) goods = GoodsStatisticsFragment()

                    val tempList: MutableList<Fragment> = arrayListOf()
                    // Iterates in the same order as the label loop, so tempList lines up with the
                    // spinner positions.
                    data.toMutableList().forEach { auth ->
                        if (auth.code == "statistics_summary") {
                            tempList.add(overview)
                        }
                        if (auth.code == "statistics_goods_print") {
                            tempList.add(brand)
                        }
                        if (auth.code == "statistics_non_goods_print") {
                            tempList.add(goods)
                        }
                    }
                    tempList.toTypedArray()

                }
                // If the spinner later selects position 0, showFragment returns early because that
                // fragment is already current.
                if (fragments.isNotEmpty()) showFragment(fragments[0])
            } else {
                mActivity.showToast("未开通权限")
                // The delay gives the toast time to be read before the screen closes.
                RxUtils.delay(compositeDisposable, 3000) {
                    finish()
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_statistics

    override fun showFragment(baseFragment: Fragment) {
        // Reselecting the visible fragment would otherwise commit an empty transaction.
        if (baseFragment == this.fragment)
            return

        val beginTransaction = supportFragmentManager.beginTransaction()
        if (!baseFragment.isAdded) {
            // The class-name tag is what init looks up to find restored fragments.
            beginTransaction.add(R.id.fl_base_fragment, baseFragment, baseFragment.javaClass.name)
        }
        beginTransaction.show(baseFragment)
        fragment?.let { beginTransaction.hide(it) }
        // The response can arrive after state is saved, where a plain commit would throw; in that
        // case this transaction may be lost.
        beginTransaction.commitAllowingStateLoss()
        fragment = baseFragment
    }

    fun getStatisticsSubAuth(onSuccess: (List<SubAuthBean>) -> Unit) {
        val listener = object : JCListCallBack<SubAuthBean>() {

            override fun onNext(t: List<SubAuthBean>) {
                Log.e("thread ", "currentThread is ${Thread.currentThread().id};main thread is ${Looper.getMainLooper().thread.id}")
                // The log compares thread ids because onNext may not run on the main thread; the
                // callback touches views, so it is moved to Main.
                GlobalScope.launch(Dispatchers.Main) {
                    onSuccess.invoke(t)
                }
            }

            // On error the spinner stays empty and the activity stays open.
            override fun onError(code: String, msg: String) {
                mActivity.showToast(msg)
            }

        }
        // Asks for the sub-permissions under the parent code statistics_analysis, and shows
        // mLoadDialog while the request is pending.
        GetRequest()
                .setUrl(Api.getSubAuth)
                .addParameter("code", "statistics_analysis")
                .setLoading(mLoadDialog)
                .request(listener as IHttpRequestListener)
    }

}
