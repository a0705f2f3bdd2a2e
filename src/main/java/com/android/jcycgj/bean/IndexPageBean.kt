/*
 * Holds the lists and the user-experience object behind one index page, and moves them through an
 * Android Parcel. writeToParcel writes the eight lists through writeList, and then the
 * userExperience flag and body. Creator.createFromParcel reads the same fields back in the same
 * order, so the two sequences must stay aligned field by field. equals and hashCode are both built
 * from all nine properties.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable

data class IndexPageBean(
    var bannerList: ArrayList<BannerBean>? = null,
    var noticeList: ArrayList<NoticeBean>? = null,
    var announcementList: ArrayList<NoticeBean>? = null,
    var appList: ArrayList<MenuBean>? = null,
    var publicServiceList: ArrayList<MenuBean>? = null,
    var hotPrintList: ArrayList<HotPrintBean>? = null,
    var reserveList: ArrayList<ReserveBean>? = null,
    var demandList: ArrayList<DemandBean>? = null,
    var userExperience: UserExperience? = null
) : Parcelable {

    /**
     * Returns 0, so no special contents such as file descriptors are reported for this parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeList(parcel, bannerList)
        writeList(parcel, noticeList)
        writeList(parcel, announcementList)
        writeList(parcel, appList)
        writeList(parcel, publicServiceList)
        writeList(parcel, hotPrintList)
        writeList(parcel, reserveList)
        writeList(parcel, demandList)
        // The local copy lets the mutable property smart-cast to non-null for the call below.
        val userExperience = userExperience
        if (userExperience != null) {
            // The flag 1 comes before the body because the Creator reads this int first and only
            // then calls UserExperience.CREATOR.
            parcel.writeInt(1)
            userExperience.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    // Writes a presence flag, then the size and every item of a non-null list.
    private fun writeList(parcel: Parcel, list: List<Parcelable>?) {
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (item in list) {
                // Items are written without their class name, so the reader must be given the
                // matching creator for each list position.
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Lists are compared by content through ==, so different list instances holding equal items
     * are equal, and a null list only equals another null.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other is IndexPageBean -> bannerList == other.bannerList &&
                noticeList == other.noticeList &&
                announcementList == other.announcementList &&
                appList == other.appList &&
                publicServiceList == other.publicServiceList &&
                hotPrintList == other.hotPrintList &&
                reserveList == other.reserveList &&
                demandList == other.demandList &&
                userExperience == other.userExperience
        else -> false
    }

    override fun hashCode(): Int {
        // A null property adds 0. For example, if only noticeList is set, with hash h, the result
        // is h multiplied by 31 seven more times, wrapping on Int overflow.
        var result = bannerList?.hashCode() ?: 0
        result = 31 * result + (noticeList?.hashCode() ?: 0)
        result = 31 * result + (announcementList?.hashCode() ?: 0)
        result = 31 * result + (appList?.hashCode() ?: 0)
        result = 31 * result + (publicServiceList?.hashCode() ?: 0)
        result = 31 * result + (hotPrintList?.hashCode() ?: 0)
        result = 31 * result + (reserveList?.hashCode() ?: 0)
        result = 31 * result + (demandList?.hashCode() ?: 0)
        result = 31 * result + (userExperience?.hashCode() ?: 0)
        return result
    }

    class Creator : Parcelable.Creator<IndexPageBean> {
        /**
         * The argument order mirrors writeToParcel. The BannerBean and HotPrintBean creators are
         * looked up reflectively through their static CREATOR field, and getField throws
         * NoSuchFieldException if that field is absent.
         */
        override fun createFromParcel(source: Parcel): IndexPageBean = IndexPageBean(
            readList(source, BannerBean::class.java.getField("CREATOR").get(null) as Parcelable.Creator<BannerBean>),
            readList(source, NoticeBean.CREATOR),
            readList(source, NoticeBean.CREATOR),
            readList(source, MenuBean.CREATOR),
            readList(source, MenuBean.CREATOR),
            readList(source, HotPrintBean::class.java.getField("CREATOR").get(null) as Parcelable.Creator<HotPrintBean>),
            readList(source, ReserveBean.CREATOR),
            readList(source, DemandBean.CREATOR),
            if (source.readInt() != 0) UserExperience.CREATOR.createFromParcel(source) else null
        )

        override fun newArray(size: Int): Array<IndexPageBean?> = arrayOfNulls(size)

        // Reads a list written as presence flag, size and items; null when the flag is 0.
        private fun <T> readList(source: Parcel, creator: Parcelable.Creator<T>): ArrayList<T>? {
            if (source.readInt() == 0) return null
            // The size is read after the flag. The loop counts it down to zero, so a size of 3
            // reads exactly three items into a list pre-sized to 3.
            var size = source.readInt()
            val list = ArrayList<T>(size)
            while (size != 0) {
                list.add(creator.createFromParcel(source))
                size--
            }
            return list
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static field of IndexPageBean, the form the Parcelable framework
         * looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IndexPageBean> = Creator()
    }

}
