/*
 * Pairs an optional callback with optional DownloadParams and parcels them, with a marker saying
 * whether params is present.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class JsDownloadCallData(
    val callback: String?,
    val params: DownloadParams?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(callback)
        // An int flag comes before params. 0 means null and nothing more is written, and 1 means
        // the two strings of params follow.
        if (params == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            params.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JsDownloadCallData> {
        override fun createFromParcel(parcel: Parcel): JsDownloadCallData = JsDownloadCallData(
            parcel.readString(),
            parcel.takeIf { it.readInt() != 0 }?.let { DownloadParams.createFromParcel(it) }
        )

        override fun newArray(size: Int): Array<JsDownloadCallData?> = arrayOfNulls(size)
    }
}
