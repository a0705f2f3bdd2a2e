/*
 * Checks the stored login session under Robolectric: a saved LoginBean reads back with its id and
 * token and counts as logged in, clearing it resets the session, and an update is needed only when
 * the saved newest version name differs from the running one.
 */
package com.android.jcycgj.core

import com.android.jcycgj.bean.LoginBean
import com.android.jcycgj.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUtilsLoginDataTest {

    @Test
    fun loginIsStoredAndLogoutClearsTheSession() {
        AppUtils.saveLoginData(LoginBean(id = 7L, account = "shop01", phone = "13800138000", role_id = 4, token = "t-7"))
        val saved = AppUtils.getLoginData()
        assertEquals(7L, saved.id)
        assertEquals("t-7", saved.token)
        assertTrue(saved.isLogin)

        // After clearing, the read gives a logged-out session with id 0, while role_id survives.
        AppUtils.clearLoginData()
        val cleared = AppUtils.getLoginData()
        assertEquals(0L, cleared.id)
        assertEquals("", cleared.token)
        assertFalse(cleared.isLogin)
        // the role is kept after logout
        assertEquals(4, cleared.role_id)
    }

    @Test
    fun updateIsNeededOnlyForANewerCheckedVersion() {
        AppUtils.setAppVersionName("V1.5.8")
        AppUtils.saveNewVersionName("V1.5.8")
        assertFalse(AppUtils.isNeedUpdate())
        // V1.5.8 against V1.5.8 needs no update; V1.6.0 against V1.5.8 does.
        AppUtils.saveNewVersionName("V1.6.0")
        assertTrue(AppUtils.isNeedUpdate())
    }
}
