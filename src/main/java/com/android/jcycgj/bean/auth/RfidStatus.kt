/*
 * Wraps a single RFID status int, which defaults to 1.
 */
package com.android.jcycgj.bean.auth

data class RfidStatus(var rfid_status: Int = 1)
