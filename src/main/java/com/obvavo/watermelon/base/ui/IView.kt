package com.obvavo.watermelon.base.ui

import androidx.lifecycle.LifecycleOwner

/**
 * The view side of the MVP base; its lifecycle drives the presenter.
 */
interface IView : LifecycleOwner
