/*
 * Pairs a callback string with a ContentData and parcels the two in sequence.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class JsCallData(
    val callback: String,
    val params: ContentData
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(callback)
        // params is written inline with no presence marker. createFromParcel must therefore read
        // it with ContentData.CREATOR right after the callback.
        params.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JsCallData> {
        override fun createFromParcel(parcel: Parcel): JsCallData = JsCallData(
            parcel.readString()!!,
            ContentData.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<JsCallData?> = arrayOfNulls(size)
    }
}
