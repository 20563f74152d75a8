/*
 * Empty internal Fragment subclass with no members of its own.
 */
package cn.valririo.www.hardware.printer

import androidx.fragment.app.Fragment

internal class PrinterFragment : Fragment() {

}
