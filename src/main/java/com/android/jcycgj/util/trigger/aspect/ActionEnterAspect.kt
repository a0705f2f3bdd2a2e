/*
 * Reports user actions to TriggerPresenter through AspectJ around-advice. Functions marked
 * @ActionEnter are reported under a key chosen from their method name. BaseActivity.init running
 * inside a class marked @ActionEnter reports a page view, and MainActivity hands this to its own
 * doTriggerAction. In both cases the report runs before proceed(), so it is sent even if the
 * intercepted method then throws. The advice returns whatever the original method returns.
 */
package com.android.jcycgj.util.trigger.aspect

import com.android.jcycgj.ui.activity.PriceAnnounceActivity
import com.android.jcycgj.ui.activity.about.AboutActivity
import com.android.jcycgj.ui.activity.feedback.FeedbackActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.ui.activity.statistics.StatisticsActivity
import com.android.jcycgj.util.trigger.presenter.TriggerPresenter
import com.obvavo.watermelon.util.Log
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut

@Aspect
class ActionEnterAspect{

    val TAG = "PageEnterAspect"

    @Pointcut("execution(@com.android.jcycgj.util.trigger.annotation.ActionEnter * *(..))")
    fun method(){
    }

    @Pointcut("execution(!synthetic * *(..)) && withinAnnotatedClass()")
    fun methodInsideAnnotatedType() {}

    /**
     * Because of the within test, only an init body written in an annotated class matches, so an
     * annotated activity that inherits init without overriding it is not reported.
     */
    @Pointcut("execution(* com.android.jcycgj.ui.base.BaseActivity.init(..)) && methodInsideAnnotatedType()")
    fun activityInitMethodInsideAnnotatedType(){}

    @Pointcut("within(@com.android.jcycgj.util.trigger.annotation.ActionEnter *)")
    fun withinAnnotatedClass() {
    }

    @Around("activityInitMethodInsideAnnotatedType()")
    fun appEnterMethodExecute(joinPoint: ProceedingJoinPoint) : Any? {
        doEnterPageTriggerAction(joinPoint)
        return joinPoint.proceed()
    }

    @Around("method()")
    fun specialMethodCallExecute(joinPoint: ProceedingJoinPoint) : Any?{
        doSpecialMethodCallAction(joinPoint)
        return joinPoint.proceed()
    }

    private fun doSpecialMethodCallAction(joinPoint: ProceedingJoinPoint) {
        val singnature = joinPoint.signature
        // Only the simple method name is used, so an annotated method with one of these names
        // reports the same key whatever class it is in. Any other name reports nothing but is
        // still logged.
        when(singnature.name){
            "doPasswordSettingSuccessAction" ->{
                TriggerPresenter.uploadSpecialActionInfo("update_pwd")
            }
            "doLabelApplySuccessAction" ->{
                TriggerPresenter.uploadSpecialActionInfo("price_tag_claim_save")
            }
            "doFeedBackSuccessAction" ->{
                TriggerPresenter.uploadSpecialActionInfo("feedback_save")
            }
            "doLoginSuccessAction" ->{
                TriggerPresenter.uploadSpecialActionInfo("login")
            }
            "doLabelApplyConfirmSuccessAction" ->{
                TriggerPresenter.uploadSpecialActionInfo("price_tag_claim_confirm")
            }
            "doUploadAction" ->{
                TriggerPresenter.uploadSpecialActionInfo("goods_upload")
            }
            "doVisitOrderCreateAction" ->{
                TriggerPresenter.uploadSpecialActionInfo("visit_task_submit")
            }
        }

        Log.e(TAG,"SpecialMethodCallAction method signature ${singnature.name.toString()},${singnature.modifiers}")
    }


    private fun doEnterPageTriggerAction(joinPoint:ProceedingJoinPoint){
        // The first matching type wins. Annotated activities not listed here report nothing and
        // only reach the log line below.
        when(joinPoint.getThis()){
            is MainActivity ->{
                (joinPoint.getThis() as MainActivity).doTriggerAction()
            }

            is AboutActivity ->{
                TriggerPresenter.uploadSpecialActionInfo("announcement_view")
            }

            is FeedbackActivity ->{
                TriggerPresenter.uploadSpecialActionInfo("feedback_view")
            }

            is PriceAnnounceActivity ->{
                TriggerPresenter.uploadSpecialActionInfo("price_announce_view")
            }

            is StatisticsActivity ->{
                TriggerPresenter.uploadSpecialActionInfo("statistics_view")
            }
        }
        Log.e(TAG,"PageEnterAspect execute in ${joinPoint.getThis().toString()} target ==${joinPoint.getTarget().toString()}")
    }
}
