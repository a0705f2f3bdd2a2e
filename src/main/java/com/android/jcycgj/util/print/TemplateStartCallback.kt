/*
 * Starts printing on the main thread once a template is ready, ignoring the context and template
 * passed in; the returned Job lets the caller cancel it or wait on it.
 */
package com.android.jcycgj.util.print

import android.content.Context
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class TemplateStartCallback(private val utils: PrintUtils) :
    (Context, TemplateModuleLocal) -> Job {
    override fun invoke(context: Context, local: TemplateModuleLocal): Job {
        return GlobalScope.launch(Dispatchers.Main){
            utils.print()
        }
    }
}
