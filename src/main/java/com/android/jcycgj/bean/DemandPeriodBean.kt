package com.android.jcycgj.bean

/**
 * A period row of the demand history details (the demand screens fill it locally, with no fields).
 */
class DemandPeriodBean
