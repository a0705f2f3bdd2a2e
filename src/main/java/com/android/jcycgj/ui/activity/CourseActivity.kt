/*
 * Lists uploaded courses from the server and plays a chosen course video in a fullscreen player
 * window. init sets up the list adapter and the player, and the click and refresh handlers in
 * initEvent use both. getCourseList replaces the list data and runs an optional callback whether
 * the request succeeds or fails. The back key first leaves fullscreen and pauses the player before
 * it falls back to the normal back action.
 */
package com.android.jcycgj.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bean.CourseResource
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.adapter.CourseListAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.video.CustomVideoManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast

import kotlinx.android.synthetic.main.activity_course.*

class CourseActivity : BaseActivity() {

    private val TAG = "CourseActivity"

    override fun getLayoutId(): Int = R.layout.activity_course

    override fun setTitleText(): String = getString(R.string.upload_course)

    lateinit var mAdapter: CourseListAdapter

    override fun init() {
        super.init()
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = CourseListAdapter(arrayListOf())
        recyclerView.adapter = mAdapter
        lifecycle.addObserver(CustomVideoManager)
        initPlayer()
    }

    override fun initData() {
        super.initData()
        getCourseList()
    }

    override fun initEvent() {
        super.initEvent()

        swipeRefreshLayout.setOnRefreshListener {
            getCourseList {
                swipeRefreshLayout.isRefreshing = false
            }
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view?.id) {
                R.id.llVideoPlay -> {
                    // The player is not attached to the layout, so the video is seen only in the
                    // fullscreen window opened on the next line. The clicked item's URL is passed
                    // with caching turned on and an empty title.
                    mStandardGSYVideoPlayer.setUp(mAdapter.data[position].url, true, null, null, "")
                    mStandardGSYVideoPlayer.startWindowFullscreen(this, false, true).startAfterPrepared()
                }
            }

        }
    }

    override fun onBackPressed() {
        // When a fullscreen window was closed, playback is paused and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            GSYVideoManager.onPause()
        } else {
            super.onBackPressed()
        }
    }

    fun getCourseList(onFinished: (() -> Unit)? = null) {
        GetRequest().setUrl(Api.getUploadCourse)
            .request(object : JCCallBack<CourseResource>() {
            override fun onNext(t: CourseResource) {
                mAdapter.setNewData(t.toResourceList())
                // The callback is called on both success and error so the pull-to-refresh spinner
                // always stops.
                onFinished?.invoke()
            }

            override fun onError(code: String, msg: String) {
                showToast(mActivity, msg)
                onFinished?.invoke()
            }
        })
    }

    // Assigned in initPlayer, which init calls; the click handler reads it, so using it before
    // init throws.
    lateinit var mStandardGSYVideoPlayer: StandardGSYVideoPlayer

    fun initPlayer() {
        mStandardGSYVideoPlayer = StandardGSYVideoPlayer(this)
        mStandardGSYVideoPlayer.titleTextView.visibility = View.GONE
        mStandardGSYVideoPlayer.backButton.visibility = View.GONE
        mStandardGSYVideoPlayer.fullscreenButton.setOnClickListener {
            mStandardGSYVideoPlayer.startWindowFullscreen(this, false, true)
        }

        mStandardGSYVideoPlayer.isAutoFullWithSize = false
        mStandardGSYVideoPlayer.isReleaseWhenLossAudio = false
        mStandardGSYVideoPlayer.isShowFullAnimation = true
        mStandardGSYVideoPlayer.isIsTouchWiget = false
        // 设置返回按键功能
        mStandardGSYVideoPlayer.setBackFromFullScreenListener {
            // Pauses before leaving fullscreen, in the same order as onBackPressed.
            GSYVideoManager.onPause()
            GSYVideoManager.backFromWindowFull(this)
        }
    }
}
