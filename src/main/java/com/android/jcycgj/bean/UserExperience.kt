/*
 * Trial-user state. isTrialUser is true only when is_user_experience is 1, and isExpires is true
 * only for a trial user with zero or fewer days left. The default values give a non-trial,
 * non-expired user.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

class UserExperience : Parcelable {
    var left_experience_days = 0
    var is_user_experience = 2

    /**
     * 是否为体验用户
     * 1 是 2 否
     */
    val isTrialUser: Boolean
        get() = is_user_experience == 1

    /**
     * 体验剩余天数
     */
    val trialDays: Int
        get() = left_experience_days

    /**
     * 是否过期
     */
    val isExpires: Boolean
        get() = if (!isTrialUser) {
            false
        } else left_experience_days <= 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes only the marker value 1; neither field is written.
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<UserExperience?> {
        override fun createFromParcel(parcel: Parcel): UserExperience? {
            // A nonzero marker yields a new instance with default field values (is_user_experience
            // 2, left_experience_days 0); a zero marker yields null.
            return if (parcel.readInt() != 0) UserExperience() else null
        }

        override fun newArray(size: Int): Array<UserExperience?> {
            return arrayOfNulls(size)
        }
    }
}
