/*
 * Activity base that lazily caches the presenter its subclass supplies.
 */
package com.obvavo.watermelon.base.ui

import com.obvavo.watermelon.base.presenter.BasePresenter

abstract class BaseMvpQuickActivity<V : IView, P : BasePresenter<V>> : BaseQuickActivity() {

    /**
     * Reads the abstract presenter once, on first access, and keeps that instance afterwards.
     */
    val mPresenter by lazy {
        presenter
    }

    abstract val presenter: P

}
