/*
 * Carries four strings and flattens them into a Parcel by hand: type, content, and title and
 * description, which default to empty.
 */
package cn.valririo.wholesale.android.vo

import android.os.Parcel
import android.os.Parcelable

data class ContentData(
    val type: String,
    val content: String,
    val title: String = "",
    val description: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(content)
        parcel.writeString(title)
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContentData> {
        /**
         * Reads the fields back in the order writeToParcel wrote them. The !! holds because every
         * field is non-null when written.
         */
        override fun createFromParcel(parcel: Parcel): ContentData = ContentData(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ContentData?> = arrayOfNulls(size)
    }
}
