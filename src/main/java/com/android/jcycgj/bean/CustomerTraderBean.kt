package com.android.jcycgj.bean

/**
 * A row of the demand history list (the demand screens fill it locally, with no fields).
 */
class CustomerTraderBean
