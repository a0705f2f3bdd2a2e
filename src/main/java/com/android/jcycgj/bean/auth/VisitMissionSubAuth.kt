/*
 * Exposes a single flag: whether saving visit tasks is permitted.
 */
package com.android.jcycgj.bean.auth

import com.android.jcycgj.bean.SubAuthBean

class VisitMissionSubAuth(subAuths: List<SubAuthBean>) : BaseSubAuth(subAuths) {
    val isCanAdd = isHaveThisAuth("visit_task_save")
}
