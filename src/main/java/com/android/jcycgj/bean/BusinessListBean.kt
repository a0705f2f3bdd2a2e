/*
 * Wrapper holding a list of User, empty by default.
 */
package com.android.jcycgj.bean

import java.util.ArrayList

class BusinessListBean {
    var list: List<User> = ArrayList<User>()
}
