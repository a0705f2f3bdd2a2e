/*
 * Splash screen that creates the file save directory on an IO coroutine during init. After a
 * two-second delay it opens MainActivity or LoginActivity depending on the stored login state,
 * then finishes itself.
 */
package com.android.jcycgj.ui.activity.main

import android.util.Log
import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.FileDirUtils
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    override
    fun getLayoutId(): Int = R.layout.activity_splash

    override fun init() {
        super.init()
        GlobalScope.launch(Dispatchers.IO) {
            val file = File(FileDirUtils.saveFilePath)
            // exists() short-circuits, so mkdirs runs only when the directory is missing, and the
            // log line appears only once the directory is present.
            if (file.exists() || file.mkdirs()) {
                Log.d("mk save dirs", "mk success")
            }
        }
    }

    override fun initEvent() {
        // The subscription is added to compositeDisposable, so it can be disposed along with the
        // activity's other subscriptions.
        Single.just("").delay(2, TimeUnit.SECONDS).subscribe { _ ->
            if (AppUtils.getLoginData().isLogin) {
                openActivity(MainActivity::class.java)
            } else {
                openActivity(LoginActivity::class.java)
            }
            // Finishing removes the splash from the back stack, so pressing back from the next
            // screen does not return here.
            finish()
        }.addTo(compositeDisposable)


    }

}
