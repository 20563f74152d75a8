/*
 * onRead's card parameter is nullable, while onError always receives a non-null message String.
 */
package device.reader

import cn.valririo.wholesale.android.vo.IdCard

/** What IdCardReader's loop reports: a card read, or why reading failed. */
interface IdCardReadCallback {
    fun onRead(card: IdCard?)

    fun onError(msg: String)
}
