/*
 * Drives the home screen by fetching one index-page payload and spreading it over the banner,
 * announcement ticker, function menu, public-service grid, hot-print list and trial label, while
 * also showing printer Bluetooth and RFID state in a header. Data comes in through
 * getIndexAppList, which runs on create, on un-hide after five minutes and on pull-to-refresh;
 * setIndexPageData then calls one setter per section. Bluetooth state arrives both as EventBus
 * events and through MyBluetoothManager's LiveData, and both paths update the same widgets and
 * re-run initRfidState. The RFID check runs as a single coroutine held in rfidJob, which
 * onDestroyView cancels along with the LiveData observers.
 */
package com.android.jcycgj.ui.fragment

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.android.jcycgj.R
import com.android.jcycgj.bean.BannerBean
import com.android.jcycgj.bean.DemandBean
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.bean.IndexPageBean
import com.android.jcycgj.bean.MenuBean
import com.android.jcycgj.bean.NoticeBean
import com.android.jcycgj.bean.ReserveBean
import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.bluetooth.BluetoothEvent
import com.android.jcycgj.bluetooth.BluetoothUtil
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.presenter.RFIDPresenter
import com.android.jcycgj.presenter.UserPresenter
import com.android.jcycgj.ui.activity.WebActivity
import com.android.jcycgj.ui.activity.about.AboutActivity
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity
import com.android.jcycgj.ui.activity.feedback.FeedbackActivity
import com.android.jcycgj.ui.activity.guide.GuideActivity
import com.android.jcycgj.ui.activity.main.MessageActivity
import com.android.jcycgj.ui.activity.table.TableDownloadActivity
import com.android.jcycgj.ui.activity.worktrend.WorkTrendListActivity
import com.android.jcycgj.ui.adapter.MainDemandHistoryAdapter
import com.android.jcycgj.ui.adapter.MainFunAdapter
import com.android.jcycgj.ui.adapter.MainFunMultiAdapter
import com.android.jcycgj.ui.adapter.MainOrderHistoryAdapter
import com.android.jcycgj.ui.adapter.MainPrintHistoryAdapter
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.ui.view.LooperTextView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.Constant
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.print.PrintUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainHomeFragment : BaseFragment() {

    lateinit var mAppList: ArrayList<MenuBean>
    lateinit var mServiceAdapter: MainFunAdapter
    lateinit var mFunAdapter: MainFunMultiAdapter
    lateinit var mPrintUtils: PrintUtils
    /**
     * Replaced wholesale by setNotice with the latest announcement list, and stays empty until a
     * non-null list arrives.
     */
    var mMessageList = arrayListOf<NoticeBean>()
    var mUserPresenter: UserPresenter? = null
    var mRFIDPresenter: RFIDPresenter? = null
    lateinit var mOrderAdapter: MainOrderHistoryAdapter
    lateinit var mDemandAdapter: MainDemandHistoryAdapter
    lateinit var mPrintAdapter: MainPrintHistoryAdapter
    lateinit var mBannerList: ArrayList<BannerBean>
    private val TAG = "MainHomeFragment"

    /**
     * Time of the last index fetch in whole seconds (epoch millis divided by 1000), compared in
     * onHiddenChanged against a 300-second window.
     */
    private var lastRefreshTime: Long = 0

    /**
     * The RFID check currently held; initRfidState cancels it before launching a new one, so a
     * newer check replaces an older one.
     */
    private var rfidJob: Job? = null

    /**
     * Layout params of the hot-print list as first seen, saved the first time the list comes back
     * empty so the fixed 800-pixel height used for the empty state can be undone when items
     * return.
     */
    private var hotPrintDefaultParams: ViewGroup.LayoutParams? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy, so onBluetoothEvent is subscribed for as long as
        // the fragment exists.
        EventBus.getDefault().register(this)
        getIndexAppList()
        // Marks the start of the five-minute window that onHiddenChanged measures against.
        lastRefreshTime = System.currentTimeMillis() / 1000
    }

    override fun onDestroy() {
        Log.e(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks the printer connection, calls saveLocationRange on the user
        // presenter and re-runs the RFID check, so returning from BluetoothActivity refreshes the
        // header.
        MyBluetoothManager.checkIsConnected()
        mUserPresenter?.saveLocationRange()
        initRfidState()
        Log.e(TAG, "onResume")
    }


    /**
     * RFID状态显示的View
     */
    fun initRfidStatueView(isShow: Boolean) {
        // Shows or hides the RFID title and the details block together; initRfidState passes false
        // for the outcomes it has no message for.
        requireView().findViewById<TextView>(R.id.tv_rfid_title)
            .visibility = if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.rfid_illegality_details_ll)
            .visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "onHiddenChanged")
        // Seconds again, to match lastRefreshTime. Example: a last fetch at 1000 s and a reshow at
        // 1301 s give 301 > 300, so the page is fetched again; at exactly 1300 s it is not, and
        // hiding never triggers a fetch.
        val currentTime = System.currentTimeMillis() / 1000
        val timeIsExceed = currentTime - lastRefreshTime > 5 * 60
        //超过5分钟才刷新
        if (!hidden && timeIsExceed) {
            MyBluetoothManager.checkIsConnected()
            getIndexAppList()
            lastRefreshTime = currentTime
        }
    }

    /**
     * 监听蓝牙事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBluetoothEvent(bluetoothEvent: BluetoothEvent) {
        // Status 2 is treated as connected and re-runs the RFID check; 1, 6 and 10 are shown as
        // unconnected; any other status leaves the header unchanged.
        when (bluetoothEvent.status) {
            2 -> {
                requireView().findViewById<ImageView>(R.id.iv_disconnect)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPrintConnect)?.text = getString(R.string.connected)
                LogUtils.d("蓝牙连接")
                initRfidState()
            }
            1, 6, 10 -> {
                requireView().findViewById<ImageView>(R.id.iv_disconnect)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPrintConnect)?.text = getString(R.string.unconnected)
            }
        }
    }

    override fun init(view: View) {
        hideStatusBar()
        mPrintUtils = PrintUtils.create(mActivity)
        mUserPresenter = UserPresenter()
        mRFIDPresenter = RFIDPresenter()
        // Four-column grid for the public-service entries.
        requireView().findViewById<RecyclerView>(R.id.rvService).layoutManager = GridLayoutManager(mActivity, 4)
        // One divider instance, built from the default line drawable, is added to all three
        // history lists below.
        val decoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = requireContext().getDrawable(R.drawable.shape_item_divider_line_default)
        // setDrawable takes a non-null drawable, hence the assertion on the lookup result.
        decoration.setDrawable(drawable!!)
        requireView().findViewById<RecyclerView>(R.id.rvOrderHistory).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.rvOrderHistory).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rvDemandHistory).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.rvDemandHistory).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).addItemDecoration(decoration)
        // Starts with an empty adapter so the list is attached before any data arrives;
        // setHotPrint swaps in a new adapter for each payload.
        mPrintAdapter = MainPrintHistoryAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).adapter = mPrintAdapter

        // Performs the same widget updates as onBluetoothEvent, but driven by a boolean. Because
        // the fragment itself is the lifecycle owner, onDestroyView has to remove these observers
        // once the view is gone.
        MyBluetoothManager.connectStatusLiveData.observe(this, Observer { connectStatus ->
            if (connectStatus) {
                requireView().findViewById<ImageView>(R.id.iv_disconnect)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPrintConnect)?.text = getString(R.string.connected)
                LogUtils.d("蓝牙连接")
                initRfidState()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_disconnect)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPrintConnect)?.text = getString(R.string.unconnected)
            }
        })

    }

    /**
     * 初始化RFID状态
     */
    private fun initRfidState() {
        // Without a current device, the RFID views keep whatever they last showed and only a log
        // line is written.
        if (MyBluetoothManager.default.bluetoothDevice != null) {
            val bluetoothDevice: BluetoothDevice = MyBluetoothManager.default.bluetoothDevice!!
            // Only a device whose name fits A20 gets the check, and only while RFIDSTATUS is 1;
            // any other case hides the RFID block.
            if (BluetoothUtil.fitDeviceByName(bluetoothDevice, "A20") &&
                Constant.RFIDSTATUS == 1
            ) {
                // Cancel first so the newer check is the one left to update the views.
                rfidJob?.cancel()
                // Runs on the main dispatcher because every branch writes to views. The async
                // blocks inherit that dispatcher, and each is awaited at once, so auth finishes
                // before info is requested.
                rfidJob = GlobalScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
                    // An auth result of 1 goes on to fetch details, and 22001 shows the unplugged
                    // message directly. Any other value hides the block, including null when the
                    // presenter is absent.
                    when (val authResult = this.async { mRFIDPresenter?.RFIDAuth()}.await()){
                        1 -> {
                            initRfidStatueView(true)
                            val rfidInfo = this.async { mRFIDPresenter?.RFIDInfo()}.await()
                            // A null info result hides the block even though auth passed.
                            if (rfidInfo!=null) {
                                // An info error code of 22001 shows the same unplugged text as the
                                // auth branch; otherwise the card state comes from authResultCode.
                                if (rfidInfo.errorCode == "22001"){
                                    requireView().findViewById<ImageView>(R.id.iv_rfid_status)
                                        .setImageDrawable(requireContext().getDrawable(R.drawable.ic_rfid_illegality_details))
                                    requireView().findViewById<TextView>(R.id.tv_rfid_status_title)
                                        .text = "RFID-拔出"
                                    requireView().findViewById<TextView>(R.id.tv_rfid_status_hint)
                                        .text = "RFID已拔出，请插上烟机设备RFID插口！"
                                } else{
                                    val authResultCode = rfidInfo.data.extend.authResultCode
                                    // 0 shows the normal icon and text, 1 the illegal one and 2
                                    // the frozen one. Any other code leaves the previous icon and
                                    // text in place while the block stays visible.
                                    when (authResultCode) {
                                        0 -> {
                                            requireView().findViewById<ImageView>(R.id.iv_rfid_status)
                                                .setImageDrawable(requireContext().getDrawable(R.drawable.ic_rfid_well_details))
                                            requireView().findViewById<TextView>(R.id.tv_rfid_status_title)
                                                .text = "RFID-正常"
                                            requireView().findViewById<TextView>(R.id.tv_rfid_status_hint)
                                                .text = "设备正常，您可以放心地进行手机取证！"
                                        }
                                        1 -> {
                                            requireView().findViewById<ImageView>(R.id.iv_rfid_status)
                                                .setImageDrawable(requireContext().getDrawable(R.drawable.ic_rfid_illegality_details))
                                            requireView().findViewById<TextView>(R.id.tv_rfid_status_title)
                                                .text = "RFID-非法"
                                            requireView().findViewById<TextView>(R.id.tv_rfid_status_hint)
                                                .text = "RFID非本人商户的RFID，请更换正确的RFID！"
                                        }
                                        2 -> {
                                            requireView().findViewById<ImageView>(R.id.iv_rfid_status)
                                                .setImageDrawable(requireContext().getDrawable(R.drawable.ic_rfid_illegality_details))
                                            requireView().findViewById<TextView>(R.id.tv_rfid_status_title)
                                                .text = "RFID-冻结"
                                            requireView().findViewById<TextView>(R.id.tv_rfid_status_hint)
                                                .text = "设备已冻结，请更换烟机设备！"
                                        }
                                    }
                                }

                            } else {
                                initRfidStatueView(false)
                            }
                        }
                        22001 -> {
                            initRfidStatueView(true)
                            requireView().findViewById<ImageView>(R.id.iv_rfid_status)
                                .setImageDrawable(requireContext().getDrawable(R.drawable.ic_rfid_illegality_details))
                            requireView().findViewById<TextView>(R.id.tv_rfid_status_title)
                                .text = "RFID-拔出"
                            requireView().findViewById<TextView>(R.id.tv_rfid_status_hint)
                                .text = "RFID已拔出，请插上烟机设备RFID插口！"
                        }
                        else -> {
                            initRfidStatueView(false)
                        }
                    }
                }
            } else {
                initRfidStatueView(false)
            }
        } else {
            LogUtils.d("连接设备为空")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The RFID coroutine calls requireView, so it is cancelled together with the view;
        // removing the observers does the same for the connection LiveData.
        rfidJob?.cancel()
        rfidJob = null
        MyBluetoothManager.connectStatusLiveData.removeObservers(this)
    }

    override fun initData() {
        // Both menu adapters are lateinit and created here with empty lists. initEvent attaches
        // listeners to them and setFunction and setPutlicService fill them, so running any of
        // those first would throw UninitializedPropertyAccessException.
        mFunAdapter = MainFunMultiAdapter(arrayListOf())
        mServiceAdapter = MainFunAdapter(arrayListOf())
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.ivMsg).setOnClickListener {
            toMessageList()
            // Opening the message list hides the unread tip at once.
            requireView().findViewById<ImageView>(R.id.ivMsgTip).visibility = View.GONE
        }
        // The more arrow goes through toNoticeList, which opens AboutActivity.
        requireView().findViewById<ImageView>(R.id.ivMsgMore).setOnClickListener {
            toNoticeList()
        }
        // The printer icon and the connection text both open BluetoothActivity through
        // viewThrottleClicks.
        requireView().findViewById<ImageView>(R.id.ivPrint).viewThrottleClicks {
            startActivity(
                Intent(
                    mActivity,
                    BluetoothActivity::class.java
                )
            )
        }
        requireView().findViewById<TextView>(R.id.tvPrintConnect).viewThrottleClicks {
            startActivity(Intent(mActivity, BluetoothActivity::class.java))
        }
        // Dispatch is by display name, so a menu renamed on the server changes which branch runs;
        // names not listed here are handed to MenuItemClickListener.
        mFunAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MenuBean
            when (item.menu_name) {
                "工作趋势" -> {
                    startActivity(
                        Intent(
                            mActivity,
                            WorkTrendListActivity::class.java
                        )
                    )
                }

                "标签盒" -> {
                    mActivity.showToast("功能尚未开放，敬请期待")
                }

                "意见反馈" -> {
                    startActivity(
                        Intent(
                            mActivity,
                            FeedbackActivity::class.java
                        )
                    )
                }

                "工作指南" -> {

                    // The work guide opens WebActivity with the menu's own URL, and its name as
                    // the title.
                    startActivity(
                        Intent(
                            mActivity, WebActivity::class.java
                        )
                            .putExtra("url", item.menu_url).putExtra("title", item.menu_name)

                    )
                }

                else -> MenuItemClickListener(this).onItemClick(adapter, view, position)
            }
        }
        // Matches the four names that setPutlicService appends; server entries with any other name
        // do nothing when tapped.
        mServiceAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MenuBean
            when (item.menu_name) {
                "办证指南" -> startActivity(Intent(mActivity, GuideActivity::class.java))
                "工作动态" -> startActivity(
                    Intent(
                        mActivity,
                        WorkTrendListActivity::class.java
                    )
                )
                "意见反馈" -> startActivity(Intent(mActivity, FeedbackActivity::class.java))
                "表格下载" -> startActivity(
                    Intent(
                        mActivity,
                        TableDownloadActivity::class.java
                    )
                )
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeRefresh)
            .setOnRefreshListener {
                // IndexAppListCallback receives this fragment and the lambda, and the lambda
                // clears the pull-to-refresh spinner.
                getIndexAppList(onFinished = {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeRefresh).isRefreshing = false
                })
            }
    }

    private fun toMessageList() {
        startActivity(Intent(mActivity, MessageActivity::class.java))
    }

    fun getIndexAppList(onFinished: (() -> Unit)? = null) {
        // A single GET for the whole home page that shows the fragment's loading dialog;
        // onFinished stays null on the create and un-hide paths.
        GetRequest()
            .setUrl(Api.getIndexPage)
            .setLoading(getMLoadDialog())
            .request(IndexAppListCallback(this, onFinished))

    }


    fun setIndexPageData(indexPageBean: IndexPageBean) {
        // The banner, function, notice, service and hot-print setters each hide their own section
        // on a null list, so a payload without one of them collapses only that part of the page.
        setBanner(indexPageBean.bannerList)
        setFunction(indexPageBean.appList)
        setNotice(indexPageBean.announcementList)
        setPutlicService(indexPageBean.publicServiceList)
        setOrderHistory(indexPageBean.reserveList)
        setDemandHistory(indexPageBean.demandList)
        setHotPrint(indexPageBean.hotPrintList)
        // A null userExperience leaves the trial label as it was. A trial user sees the days-left
        // text, and anyone else has the label hidden.
        indexPageBean.userExperience?.let {
            if (it.isTrialUser) {
                requireView().findViewById<TextView>(R.id.tvTrialRange)
                    .text = getString(R.string.trial_days_left, it.trialDays.toString())
                requireView().findViewById<TextView>(R.id.tvTrialRange).visibility = View.VISIBLE
                if (it.isExpires) {
                    // An expired trial gets a one-button dialog that back does not close; its only
                    // action finishes the activity.
                    DialogUtils.createOneBtnDialog(
                        this@MainHomeFragment.mActivity,
                        getString(R.string.tips),
                        getString(R.string.on_expires), getString(R.string.exit_app)
                    ) {
                        mActivity.finish()
                    }.setCancelable(false)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvTrialRange).visibility = View.GONE
            }

        }
    }

    /**
     * Fills the hot-print list, with a header row when there are items and an 800-pixel
     * placeholder area when there are none.
     */
    private fun setHotPrint(hotPrintList: ArrayList<HotPrintBean>?) {
        // A null list hides both the list and its placeholder; a non-null list, even an empty one,
        // keeps the RecyclerView visible.
        hotPrintList?.let { hotList ->
            requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).visibility = View.VISIBLE
            // With items: hide the placeholder, show More, and restore the saved params if an
            // earlier empty payload shrank the list.
            if (hotList.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_hot_print_history).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvMore).visibility = View.VISIBLE
                hotPrintDefaultParams?.let {
                    requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).layoutParams = it
                }

                // Rows are typed for the adapter, 2 for entries and 1 for the header inserted at
                // index 0. Example: three items from the server become four rows, header first.
                // The payload's own list is modified in place.
                for (hot in hotList) {
                    hot.t = 2
                }
                //加上head
                hotList.add(0, HotPrintBean().apply { t = 1 })
            } else {
                // When empty: show the placeholder, hide More and pin the list to 800 pixels high.
                // The original params are saved only once, so this fixed size never replaces them.
                requireView().findViewById<LinearLayout>(R.id.ll_hot_print_history).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMore).visibility = View.GONE
                if (hotPrintDefaultParams == null) {
                    hotPrintDefaultParams = requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).layoutParams
                }
                requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800)

            }
            // A new adapter is built for each payload, so the empty view and child-click listener
            // below are set again every time.
            mPrintAdapter = MainPrintHistoryAdapter(hotList)
            requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).adapter = mPrintAdapter
            mPrintAdapter.setEmptyView(R.layout.view_empty)
            // emptyLayout is read only after setEmptyView has supplied it, and the month's
            // no-hot-print text is written into it.
            mPrintAdapter.emptyLayout!!.findViewById<TextView>(R.id.tvEmpty).text = "本月暂无热门打印"

            mPrintAdapter.setOnItemChildClickListener(HotPrintItemChildClickListener(this))
        } ?: let {
            requireView().findViewById<LinearLayout>(R.id.ll_hot_print_history).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvHotPrintHistory).visibility = View.GONE
        }
    }

    private fun setBanner(bannerData: List<BannerBean>?) {
        if (bannerData != null) {
            requireView().findViewById<BGABanner>(R.id.banner).visibility = View.VISIBLE
            // 设置轮播切换时间
            requireView().findViewById<BGABanner>(R.id.banner).setAutoPlayInterval(5 * 1000);
            // 设置是否开启自动轮播，如果你只想显示一张图片，就不需要开启轮播了
            requireView().findViewById<BGABanner>(R.id.banner).setAutoPlayAble(bannerData!!.size > 1);
            // setData is called only for a non-empty list; with an empty list the banner stays
            // visible but gets no data from this call.
            if (bannerData.isNotEmpty()) {
                requireView().findViewById<BGABanner>(R.id.banner).setData(bannerData, null)
            }

            // Each page is an ImageView stretched with FIT_XY and loaded by Glide from banner_url.
            // The model is cast to BannerBean, matching the list given to setData.
            requireView().findViewById<BGABanner>(R.id.banner).setAdapter(object : BGABanner.Adapter<View, Any?> {
                override fun fillBannerItem(
                    banner: BGABanner?,
                    itemView: View?,
                    model: Any?,
                    position: Int
                ) {
                    val iv = itemView as ImageView
                    iv.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(mActivity).load((model as BannerBean).banner_url).into(iv)
                }
            })

            // Tapping a page opens WebActivity with that banner's redirect_url and title.
            requireView().findViewById<BGABanner>(R.id.banner).setDelegate(object : BGABanner.Delegate<View, Any?> {
                override fun onBannerItemClick(
                    banner: BGABanner?,
                    itemView: View?,
                    model: Any?,
                    position: Int
                ) {
                    val bannerBean: BannerBean = model as BannerBean
                    startActivity(
                        Intent(mActivity, WebActivity::class.java)
                            .putExtra("url", bannerBean.redirect_url)
                            .putExtra("title", bannerBean.title)
                    )
                }
            })
        } else {
            requireView().findViewById<BGABanner>(R.id.banner).visibility = View.GONE
        }
    }

    private fun setNotice(notices: ArrayList<NoticeBean>?) {
        if (notices != null) {
            // The list is kept in mMessageList and handed to the looping text view.
            mMessageList = notices
            requireView().findViewById<LinearLayout>(R.id.ll_message_looper).visibility = View.VISIBLE
            requireView().findViewById<LooperTextView>(R.id.tvLooper).setTipList(notices)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_message_looper).visibility = View.GONE
        }
    }


    private fun setFunction(menuList: List<MenuBean>?) {
        if (menuList != null) {
            requireView().findViewById<LinearLayout>(R.id.llFun).visibility = View.VISIBLE
            // More than three menus use the grid, with type 1 and the standard icons; three or
            // fewer use a vertical list, with type 2 and mostly the _l icons. The count is taken
            // before unknown codes are dropped, so four menus with one unknown code still give a
            // grid that shows three.
            if (menuList.size > 3) {
                menuList.forEach {
                    it.item_type = 1
                    when (it.code) {
                        "visit_task_list" -> {
                            it.menu_icon = R.drawable.ic_visit_mission
                        }
                        "yc_demand" -> {
                            it.menu_icon = R.drawable.ic_tobacco_demand
                        }
                        "price_tag_claim" -> {
                            it.menu_icon = R.drawable.ic_label_request
                        }
                        "goods_upload" -> {
                            it.menu_icon = R.drawable.ic_product_upload
                        }
                        "yc_reserve" -> {
                            it.menu_icon = R.drawable.ic_tobacco_order
                        }
                        "statistics_analysis" -> {
                            it.menu_icon = R.drawable.ic_statistical_analysis
                        }
                        "price_announce" -> {
                            it.menu_icon = R.drawable.ic_price_announce
                        }
                        "non_yc_goods" -> {
                            it.menu_icon = R.drawable.ic_not_tobacco_product
                            // Both goods codes also call getSubAuth with their own code in either
                            // layout.
                            getSubAuth("non_yc_goods") {}
                        }
                        "business_list" -> {
                            it.menu_icon = R.drawable.ic_merchant_manage
                        }
                        "yc_goods" -> {
                            it.menu_icon = R.drawable.ic_tobacco_product
                            getSubAuth("yc_goods") {}
                        }
                        "store_manage" -> {
                            it.menu_icon = R.drawable.ic_shop_manage
                        }
                        else -> it.menu_icon = -1
                    }
                }
                setFunGrid()
            } else {
                menuList.forEach {
                    it.item_type = 2
                    when (it.code) {
                        "visit_task_list" -> {
                            it.menu_icon = R.drawable.ic_visit_mission_l
                        }
                        "yc_demand" -> {
                            it.menu_icon = R.drawable.ic_tobacco_demand
                        }
                        "price_tag_claim" -> {
                            it.menu_icon = R.drawable.ic_label_request_l
                        }
                        "goods_upload" -> {
                            it.menu_icon = R.drawable.ic_goods_upload_l
                        }
                        "yc_reserve" -> {
                            it.menu_icon = R.drawable.ic_tobacco_order
                        }
                        "statistics_analysis" -> {
                            it.menu_icon = R.drawable.ic_statistical_analysis_l
                        }
                        "price_announce" -> {
                            it.menu_icon = R.drawable.ic_price_announce_l
                        }
                        "non_yc_goods" -> {
                            it.menu_icon = R.drawable.ic_not_tobacco_product_l
                            getSubAuth("non_yc_goods") {}
                        }
                        "business_list" -> {
                            it.menu_icon = R.drawable.ic_merchant_manage_l
                        }
                        "yc_goods" -> {
                            it.menu_icon = R.drawable.ic_tobacco_product_l
                            getSubAuth("yc_goods") {}
                        }
                        "store_manage" -> {
                            it.menu_icon = R.drawable.ic_shop_manage
                        }
                        else -> it.menu_icon = -1
                    }
                }
                setFunVertical()
            }
            // Only menus with a known icon are copied into the adapter; the payload list still
            // holds the -1 entries.
            val menuList1 = arrayListOf<MenuBean>()
            menuList.forEach {
                if (it.menu_icon != -1) {
                    menuList1.add(it)
                }
            }
            mFunAdapter.setList(menuList1)
            requireView().findViewById<RecyclerView>(R.id.rvFun).adapter = mFunAdapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.llFun).visibility = View.GONE
        }
    }

    fun setFunGrid() {
        // Four columns. The divider is added only when the list has none, so repeated refreshes do
        // not stack decorations, and the divider added first stays if the layout later switches.
        requireView().findViewById<RecyclerView>(R.id.rvFun).layoutManager = GridLayoutManager(mActivity, 4)
        if (requireView().findViewById<RecyclerView>(R.id.rvFun).itemDecorationCount == 0) {
            val decoration =
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = context?.getDrawable(R.drawable.shape_item_divider)
            decoration.setDrawable(drawable!!)
            requireView().findViewById<RecyclerView>(R.id.rvFun).addItemDecoration(decoration)
        }
    }

    private fun setFunVertical() {
        // Vertical form of the same list, with the same add-once rule for its divider.
        requireView().findViewById<RecyclerView>(R.id.rvFun).layoutManager = LinearLayoutManager(mActivity)
        if (requireView().findViewById<RecyclerView>(R.id.rvFun).itemDecorationCount == 0) {
            val decoration =
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = context?.getDrawable(R.drawable.shape_fun_item_vertical)
            decoration.setDrawable(drawable!!)
            requireView().findViewById<RecyclerView>(R.id.rvFun).addItemDecoration(decoration)
        }
    }

    private fun toNoticeList() {
        startActivity(Intent(mActivity, AboutActivity::class.java))
    }

    private fun setPutlicService(menuList: ArrayList<MenuBean>?) {
        if (menuList != null) {
            // Four fixed local entries are appended after the server's services in this order, and
            // the tap handler in initEvent matches them by these names.
            requireView().findViewById<LinearLayout>(R.id.llService).visibility = View.VISIBLE
            //拼接界面服务
            menuList.add(
                MenuBean(
                    menu_name = "工作动态",
                    menu_icon = R.drawable.ic_work_trend
                )
            )
            menuList.add(
                MenuBean(
                    menu_name = "办证指南",
                    menu_icon = R.drawable.ic_guide
                )
            )
            menuList.add(
                MenuBean(
                    menu_name = "表格下载",
                    menu_icon = R.drawable.ic_table_download
                )
            )
            menuList.add(
                MenuBean(
                    menu_name = "意见反馈",
                    menu_icon = R.drawable.ic_feedback
                )
            )
            // setNewData replaces the adapter contents before the adapter is attached to the list.
            mServiceAdapter.setNewData(menuList)
            requireView().findViewById<RecyclerView>(R.id.rvService).adapter = mServiceAdapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.llService).visibility = View.GONE
        }
    }

    private fun setDemandHistory(demandList: ArrayList<DemandBean>?) {
    }

    private fun setOrderHistory(reserveList: ArrayList<ReserveBean>?) {
    }


    /**
     * 获取子权限
     *
     * menuCode 为模块code
     */
    fun getSubAuth(
        menuCode: String,
        getSubAuthSuccess: (authList: List<SubAuthBean>) -> Unit,
    ) {
        // Fetches the sub-permissions for one module code. On success the list goes to the
        // caller's lambda; on error the message is only shown as a toast.
        GetRequest()
            .setUrl(Api.getSubAuth)
            .addParameter("code", menuCode)
            .request(object : JCListCallBack<SubAuthBean>() {
                override fun onNext(t: List<SubAuthBean>) {
                    getSubAuthSuccess.invoke(t)
                }

                override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                }

            })
    }

}
