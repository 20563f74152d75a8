/*
 * Holds a message, status, name and id number and parcels them in that fixed order. Only status is
 * non-null.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class IdCardResponse(
    val msg: String?,
    val status: String,
    val name: String?,
    val idNumber: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
        parcel.writeString(status)
        parcel.writeString(name)
        parcel.writeString(idNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IdCardResponse> {
        /**
         * Reads the fields in write order. Only status uses !!, because the other three may have
         * been written as null.
         */
        override fun createFromParcel(parcel: Parcel): IdCardResponse = IdCardResponse(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<IdCardResponse?> = arrayOfNulls(size)
    }
}
