/*
 * Wraps a single visit-duration id, which defaults to -1.
 */
package com.android.jcycgj.bean

data class UserVisitDurationId(var user_visit_duration_id: Int = -1)
