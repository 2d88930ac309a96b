/*
 * Carries a call-show video across components either as a Parcelable, through the writeToParcel
 * and CREATOR pair, or as Serializable. collectCount and isCollect are var, so a like can update
 * the same instance.
 */
package com.obsadex.ringelves.repository.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A call-show video; [listencount] is its play count, [isCollect] "1" when the user liked it. */
data class VideoBean(
    val id: String = "",
    val title: String = "",
    val videoUrl: String = "",
    val coverImgUrl: String? = null,
    val listencount: String? = null,
    var collectCount: String? = null,
    var isCollect: String? = null
) : Parcelable, Serializable {

    /**
     * Writes the seven fields in declaration order; createFromParcel reads them back in that
     * order, so a new field must go at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(videoUrl)
        dest.writeString(coverImgUrl)
        dest.writeString(listencount)
        dest.writeString(collectCount)
        dest.writeString(isCollect)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoBean> = object : Parcelable.Creator<VideoBean> {
            // A null read for id, title or videoUrl becomes an empty string, keeping those
            // properties non-null.
            override fun createFromParcel(source: Parcel): VideoBean = VideoBean(
                id = source.readString() ?: "",
                title = source.readString() ?: "",
                videoUrl = source.readString() ?: "",
                coverImgUrl = source.readString(),
                listencount = source.readString(),
                collectCount = source.readString(),
                isCollect = source.readString()
            )

            override fun newArray(size: Int): Array<VideoBean?> = arrayOfNulls(size)
        }
    }
}
