/*
 * Sets up app-wide state at startup: it stores itself in static fields and configures the HTTP
 * client with a base URL and any saved token. It then starts a main-thread coroutine that
 * initialises the image, printer, font and logging helpers.
 */
package com.android.jcycgj

import android.app.Application
import android.content.Context
import com.android.jcycgj.util.FontUtils
import com.android.jcycgj.util.ImageUtils
import com.android.jcycgj.util.print.PrintManager
import com.melbebex.www.jcprintersdk.log.PrintLog
import com.melbebex.www.jcprintersdk.util.LogFileUtils
import com.obvavo.watermelon.base.BaseQuickApplication
import com.obvavo.watermelon.request.HttpManager
import com.obvavo.watermelon.util.getStringByPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YcgjApplication: BaseQuickApplication() {
    companion object{

        lateinit var instance: Application
        lateinit var application: Context
        /**
         * Changed only through setApplicationLaunched; init never sets it.
         */
        private var applicationLaunched = false

        fun setApplicationLaunched(launched: Boolean) {
            applicationLaunched = launched
        }

        fun isApplicationLaunched(): Boolean = applicationLaunched
    }

    override fun init() {
        application = this
        instance = this
        val token = getStringByPreferences("token","")
        HttpManager.setBaseUrl("https://api.labels.example/")
        // The Authorization header is added only when a token was saved earlier, so a first launch
        // sends requests without it.
        if (token.isNotEmpty())HttpManager.addHead("Authorization",token)
        GlobalScope.launch(Dispatchers.Main) {
            // Image registration runs on the IO dispatcher, and the main-thread steps below wait
            // until it finishes.
            withContext(Dispatchers.IO) {
                ImageUtils.imageUtilsRegister(application)
            }
            PrintManager.getInstance()
            FontUtils.initFontInfo()
            PrintLog.init(application)
            PrintLog.enableDebug()
            LogFileUtils.logWriteToFileSwitch(false)
        }
    }
}
