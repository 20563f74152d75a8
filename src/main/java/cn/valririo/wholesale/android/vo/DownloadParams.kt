/*
 * Holds an optional url and file name and writes both to a Parcel in that order.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class DownloadParams(
    val url: String?,
    val fileName: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DownloadParams> {
        /**
         * A null written by writeString reads back as null, so both fields keep their nulls across
         * the round trip.
         */
        override fun createFromParcel(parcel: Parcel): DownloadParams = DownloadParams(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<DownloadParams?> = arrayOfNulls(size)
    }
}
