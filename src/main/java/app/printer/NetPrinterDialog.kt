/*
 * Shows a dialog for entering a network printer's or KDS's IP address, then reports the result
 * through the callback set by the caller. onCreateView binds the layout and sets the title and
 * which fields show, based on printerType and isKds. When no usable initial IP is given, it
 * pre-fills the field with the local network prefix, taken from Wi-Fi or else from an "eth"
 * interface. onClick validates the typed address and dismisses before invoking callback. The
 * bindings exist only between onCreateView and onDestroyView, and callback must be assigned before
 * any button is pressed.
 */
package app.printer

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.view.ValririoDialogTitleBar
import core.AppContext
import androidx.viewbinding.ViewBindings
import util.ViewUtils
import dialog.BaseDialogFragment
import app.launch.CloseClickListener
import app.printer.usb.showToastFromResource
import bottombar.BottomBarBinding
import cn.valririo.www.android_printer_setting.databinding.NetPrinterBinding
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

class NetPrinterDialog(
    private val printerType: Long,
    private val initialIp: String?,
    private val isKds: Boolean
) : BaseDialogFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! uses in onClick depend on the
     * view being alive.
     */
    private var binding: NetPrinterBinding? = null
    private var bottomBinding: BottomBarBinding? = null
    /**
     * Gets a null ip when the user confirms the unchanged pre-filled prefix, an empty string with
     * isKds false on clear, and otherwise the typed address.
     */
    lateinit var callback: (ip: String?, isKds: Boolean) -> Unit
    /**
     * Holds the pre-filled prefix or default text, and stays empty when an initialIp was used;
     * onClick compares against it to tell an untouched field.
     */
    private var currentIp: String = ""

    override fun onClick(v: View) {
        val currentBottomBinding = bottomBinding!!
        when (v) {
            // Clear dismisses and reports "" regardless of what was typed.
            currentBottomBinding.clearButton -> {
                ViewUtils.hideKeyboard(binding!!.ipEt)
                dismiss()
                callback("", false)
            }

            // Only validates and warns; a valid address here neither dismisses nor calls back.
            currentBottomBinding.checkButton -> {
                val ip = binding!!.ipEt.text.toString()
                if (ip.isEmpty() || !ViewUtils.isValidIp(ip)) {
                    showToastFromResource(R.string.input_ip_error, this)
                    return
                }
            }

            currentBottomBinding.confirmButton -> {
                val ip = binding!!.ipEt.text.toString()
                // Empty input and the untouched prefix are let through without validation, so a
                // bare prefix like "192.168." is not rejected.
                if (ip.isNotEmpty() && ip != currentIp && !ViewUtils.isValidIp(ip)) {
                    showToastFromResource(R.string.input_ip_error, this)
                    return
                }
                ViewUtils.hideKeyboard(binding!!.ipEt)
                dismiss()
                // Dismiss runs before the callback, so the callback sees the dialog already
                // closing.
                callback(if (ip == currentIp) null else ip, isKds)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pop_printer_net, container, false)
        // Tracks the id of the view being looked up, so the exception below can name the first one
        // that is missing.
        var missingId = R.id.ip_et
        // Any missing child makes the labelled block return null, which turns into the
        // NullPointerException instead of a partial binding.
        binding = run bind@{
            val ipEt = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@bind null
            missingId = R.id.left_margin_et
            val leftMarginEt = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@bind null
            missingId = R.id.left_margin_tv
            val leftMarginTv = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.line_height_et
            val lineHeightEt = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@bind null
            missingId = R.id.line_height_tv
            val lineHeightTv = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.port_et
            val portEt = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@bind null
            missingId = R.id.port_str_tv
            val portStrTv = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.printer_ip_header_tv
            val printerIpHeaderTv = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.tail_lines_et
            val tailLinesEt = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@bind null
            missingId = R.id.tail_lines_tv
            val tailLinesTv = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.title_rl
            val titleRl = ViewBindings.findChildViewById<ValririoDialogTitleBar>(view, missingId) ?: return@bind null
            missingId = R.id.top_margin_et
            val topMarginEt = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@bind null
            missingId = R.id.top_margin_tv
            val topMarginTv = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            NetPrinterBinding(
                view as LinearLayout, ipEt, leftMarginEt, leftMarginTv, lineHeightEt, lineHeightTv,
                portEt, portStrTv, printerIpHeaderTv, tailLinesEt, tailLinesTv, titleRl,
                topMarginEt, topMarginTv
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        // The bottom bar is bound from a container inside the root, so it exists only after
        // binding succeeds.
        bottomBinding = BottomBarBinding.bind(
            binding!!.root.findViewById(R.id.printer_bottom_ll)
        )

        if (isKds) {
            binding!!.titleRl.setTitleName(R.string.printer_kds)
            binding!!.printerIpHeaderTv.setText(R.string.printer_kds_ip_str)
        } else {
            binding!!.titleRl.setTitleName(
                if (printerType == 3L) getString(R.string.net_label_printer)
                else getString(R.string.net_printer)
            )
        }

        // The device's own address is looked up only when initialIp is null, empty or fails
        // ViewUtils.isValidIp.
        if (initialIp.isNullOrEmpty() || !ViewUtils.isValidIp(initialIp)) {
            val wifiManager = AppContext.context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val info = if (wifiManager?.isWifiEnabled == true) wifiManager.connectionInfo else null
            // A zero address counts as no Wi-Fi address and sends the lookup to the wired
            // interfaces.
            val ipAddress = info?.ipAddress ?: 0
            // The int is read low byte first: 0x0101A8C0 gives 192.168.1.1.
            val ip = if (info != null && ipAddress != 0) {
                "${ipAddress and 255}.${ipAddress shr 8 and 255}.${ipAddress shr 16 and 255}.${ipAddress shr 24 and 255}"
            } else {
                try {
                    val interfaces = Collections.list(
                        NetworkInterface.getNetworkInterfaces()
                    )
                    if (ViewUtils.hasItems(interfaces)) {
                        // Takes the first IPv4 address of the first interface whose name starts
                        // with "eth" that has one; others are skipped.
                        interfaces.firstNotNullOfOrNull { networkInterface ->
                            if (networkInterface.name?.startsWith("eth") == true) {
                                Collections.list(networkInterface.inetAddresses)
                                    .firstNotNullOfOrNull { address ->
                                        if (address is Inet4Address) address.hostAddress else null
                                    }
                            } else null
                        }
                    } else null
                } catch (e: Exception) {
                    // Any failure while listing interfaces is logged and treated as no address,
                    // falling back to the default text.
                    e.printStackTrace()
                    null
                }
            }
            // Pre-fill the field with the address prefix of this device's network
            currentIp = if (!ip.isNullOrEmpty()) {
                ip.substring(0, ip.indexOf(".", 6) + 1)
            } else {
                getString(R.string.default_input_ip)
            }
            binding!!.ipEt.setText(currentIp)
        } else {
            binding!!.ipEt.setText(initialIp)
        }

        // Puts the cursor after the pre-filled text so the user can type the rest of the address.
        binding!!.ipEt.setSelection(binding!!.ipEt.length())
        binding!!.titleRl.findViewById<ImageView>(R.id.close_ib)!!
            .setOnClickListener(CloseClickListener(2, this))

        // A printerType of 3 shows the margin and line height fields and hides tail lines; every
        // other type does the reverse.
        if (printerType == 3L) {
            binding!!.topMarginTv.visibility = View.VISIBLE
            binding!!.topMarginEt.visibility = View.VISIBLE
            binding!!.leftMarginTv.visibility = View.VISIBLE
            binding!!.leftMarginEt.visibility = View.VISIBLE
            binding!!.lineHeightTv.visibility = View.VISIBLE
            binding!!.lineHeightEt.visibility = View.VISIBLE
            binding!!.tailLinesTv.visibility = View.GONE
            binding!!.tailLinesEt.visibility = View.GONE
        } else {
            binding!!.topMarginTv.visibility = View.GONE
            binding!!.topMarginEt.visibility = View.GONE
            binding!!.leftMarginTv.visibility = View.GONE
            binding!!.leftMarginEt.visibility = View.GONE
            binding!!.lineHeightTv.visibility = View.GONE
            binding!!.lineHeightEt.visibility = View.GONE
            binding!!.tailLinesTv.visibility = View.VISIBLE
            binding!!.tailLinesEt.visibility = View.VISIBLE

            // A KDS also hides the port and tail line fields, leaving only the IP input.
            if (isKds) {
                binding!!.portStrTv.visibility = View.GONE
                binding!!.portEt.visibility = View.GONE
                binding!!.tailLinesTv.visibility = View.GONE
                binding!!.tailLinesEt.visibility = View.GONE
            }
        }

        // All three buttons share this class's onClick, which tells them apart by view identity.
        bottomBinding!!.clearButton.setOnClickListener(this)
        bottomBinding!!.checkButton.setOnClickListener(this)
        bottomBinding!!.confirmButton.setOnClickListener(this)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops both bindings, so they are not kept after the view is destroyed; a new
        // onCreateView binds them again.
        bottomBinding = null
        binding = null
    }
}
