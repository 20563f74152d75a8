package cn.valririo.www.hardware.printer

import androidx.fragment.app.t_2

/**
 * Has no members; both printers construct one in init and keep no reference to it.
 */
internal class PrinterFragment : t_2() {

}
