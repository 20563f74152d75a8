/*
 * A dialog where the user enters a cloud printer's name, serial, key, card number and brand,
 * checks that input and sends it to a printer backend. A brand spinner turns each position into a
 * brand code held in `model`. That code decides which fields are required, which hint dialog
 * appears and what test content is built. `addBririNex` builds an `SdkBririNex` from the fields
 * and passes it to the printer that `PrinterRegistry` returns. The reply is posted back onto the
 * dialog's root view as a `ResponseHandler` or a `MessageTask`. `callback` must be assigned before
 * the clear button is used.
 */
package cn.valririo.www.android_printer_setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.printer.MessageTask
import app.printer.PrinterBrandAdapter
import app.printer.ResponseHandler
import app.printer.model.SdkBririNex
import app.printer.usb.showDialogInFragment
import app.printer.usb.showToastFromResource
import app.main.callbacks.ClickListener
import app.main.callbacks.ActivityTaskRunnable
import bririnex.PrintCallback
import bririnex.PrinterRegistry
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.view.ValririoDialogTitleBar
import core.AppContext
import dialog.BaseDialogFragment
import dialog.LoadingDialog
import dialog.TitleWarningDialog
import response.ResultResponse
import bottombar.BottomBarBinding
import prefs.AppPreferences
import databinding.PrinterBinding
import androidx.viewbinding.ViewBindings

/**
 * `printerType` 2 selects the label brand list, codes and hints; 1 gives ticket output and
 * `printType` 1; any other value is saved as `printType` 2. `initialPrinter` pre-fills the form,
 * and `printerId` becomes the `uid` in `buildPrinterData`.
 */
class PopBririNex(
    @JvmField val printerId: Long,
    private val initialPrinter: SdkBririNex?,
    private val printerType: Int
) : BaseDialogFragment(), View.OnClickListener {

    /**
     * Called with null after the clear button dismisses the dialog; reading it before assignment
     * throws `UninitializedPropertyAccessException`.
     */
    lateinit var callback: (SdkBririNex?) -> Unit
    /**
     * Non-null only between `onCreateView` and `onDestroyView`, which is why the async callbacks
     * check it before posting.
     */
    @JvmField
    var binding: PrinterBinding? = null
    private var bottomBinding: BottomBarBinding? = null
    /**
     * Replaced by a new instance on each `addBririNex` call; `onTestResponse` reports its result
     * through the latest one.
     */
    @JvmField
    var loadingDialog: LoadingDialog? = null
    /**
     * Holds a brand code from `brandCodes`, not a spinner position; it stays 1 until a brand is
     * selected or pre-filled.
     */
    @JvmField
    var model = 1

    /**
     * Time of the last accepted test request, used by `addBririNex` to reject tests less than 3000
     * ms apart.
     */
    private var lastTestTimeMillis: Long = 0

    companion object {
        /**
         * Runs on every spinner selection, including the first one the spinner reports after
         * setup. It moves the asterisk between the key and name labels. For label printers on
         * model 4 or 5, it also shows a warning dialog with that model's hint.
         */
        private fun updateRequiredMarks(dialogFragment: PopBririNex) {
            // Models 4 and 5 require a name instead of a key
            when (dialogFragment.model) {
                4, 5 -> {
                    dialogFragment.binding!!.run {
                        keyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
                        nameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.asterisk,0,0,0)
                    }
                }
                else -> {
                    dialogFragment.binding!!.run {
                        keyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.asterisk,
                            0,
                            0,
                            0
                        )
                        nameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            }

            val model = dialogFragment.model
            val tips = if (dialogFragment.printerType == 2) {
                when (model) {
                    4 -> {
                        "对应机型：XP-T271U、XP-320"
                    }
                    5 -> {
                        "对应机型： XP-420B、XP-D81、XP-460B、XP-470E、XP-T451B、XP-T451E"
                    }
                    else -> null
                }
            } else {
                null
            }
            tips?.let {
                // The title is the brand name at the same index as the code. For example, label
                // model 5 is at index 3 of `brandCodes`, so the title is `printerBrands[3]`.
                val title =
                    dialogFragment.printerBrands[dialogFragment.brandCodes.indexOf(model)]
                TitleWarningDialog().apply {
                    arguments = Bundle().apply {
                        putString("title", title)
                        putString("msg", tips)
                    }
                    useSingleButtons = true
                }.showDialogInFragment(dialogFragment)
            }
        }
    }

    /**
     * `printerBrands` and `brandCodes` are parallel arrays, so spinner position i stands for code
     * `brandCodes[i]`. Ticket printers use codes 1 to 4; label printers use 1, 2, 4 and 5.
     */
    val printerBrands: Array<String> = if (printerType == 2) {
        AppContext.context.resources.getStringArray(R.array.label_cloud_printer_brands)
    } else {
        AppContext.context.resources.getStringArray(R.array.cloud_printer_brands)
    }
    val brandCodes: Array<Int> = if (printerType == 2) {
        arrayOf(
            1,
            2,
            4,
            5
        )
    } else {
        arrayOf(
            1,
            2,
            3,
            4
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.pop_printer_cloud, container, false)
        // Every required child view is looked up; the first missing one yields its id
        val missingId = run {
            val brandSp = ViewBindings.findChildViewById<Spinner>(v, R.id.brand_sp) ?: return@run R.id.brand_sp
            val keyEt = ViewBindings.findChildViewById<EditText>(v, R.id.key_et) ?: return@run R.id.key_et
            val keyTv = ViewBindings.findChildViewById<TextView>(v, R.id.key_tv) ?: return@run R.id.key_tv
            val labelHintTv = ViewBindings.findChildViewById<TextView>(v, R.id.label_hint_tv) ?: return@run R.id.label_hint_tv
            val nameEt = ViewBindings.findChildViewById<EditText>(v, R.id.name_et) ?: return@run R.id.name_et
            val nameTv = ViewBindings.findChildViewById<TextView>(v, R.id.name_tv) ?: return@run R.id.name_tv
            val snEt = ViewBindings.findChildViewById<EditText>(v, R.id.sn_et) ?: return@run R.id.sn_et
            val telEt = ViewBindings.findChildViewById<EditText>(v, R.id.tel_et) ?: return@run R.id.tel_et
            val titleRl = ViewBindings.findChildViewById<ValririoDialogTitleBar>(v, R.id.title_rl) ?: return@run R.id.title_rl
            val binding = PrinterBinding(
                v as LinearLayout, brandSp, keyEt, keyTv, labelHintTv, nameEt, nameTv, snEt, telEt, titleRl
            ).also {
                this.binding = it
            }
            bottomBinding = BottomBarBinding.bind(v.findViewById(R.id.printer_bottom_ll))

            binding.titleRl.setTitleName(if (printerType == 2) {
                getString(R.string.cloud_label_printer)
            } else {
                getString(R.string.cloud_ticket_printer)
            })
            binding.titleRl.findViewById<ImageView>(R.id.close_ib)!!.setOnClickListener(ClickListener(2, this))

            val adapter = PrinterBrandAdapter(requireActivity(), printerBrands)
            binding.brandSp.adapter = adapter
            // Maps a position to its code. For example, position 2 on a label printer gives model
            // 4, and so makes the name field required.
            binding.brandSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    model = brandCodes[position]
                    updateRequiredMarks(this@PopBririNex)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    model = 1
                    updateRequiredMarks(this@PopBririNex)
                }
            }
            binding.labelHintTv.visibility = if (printerType == 2) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // A saved brand outside this printer type's codes falls back to 1. For example, brand
            // 3 on a label printer becomes model 1, at spinner position 0.
            initialPrinter?.run {
                binding.nameEt.setText(serverName)
                binding.snEt.setText(serverId)
                binding.keyEt.setText(serverSecretKey)
                binding.telEt.setText(cardNo)

                model = brand
                if (!brandCodes.contains(model)) {
                    model = 1
                }
                binding.brandSp.setSelection(brandCodes.indexOf(model))
            }
            bottomBinding!!.run {
                clearButton.setOnClickListener(this@PopBririNex)
                checkButton.setOnClickListener(this@PopBririNex)
                confirmButton.setOnClickListener(this@PopBririNex)
            }
            return binding.root
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    /**
     * With the bindings cleared, responses that arrive later find `binding` null and are not
     * posted.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        bottomBinding = null
    }

    /**
     * Buttons are matched by view identity. Check and confirm both validate first; only check goes
     * through the test throttle.
     */
    override fun onClick(v: View) {
        val bottomBinding = bottomBinding!!
        when (v) {
            bottomBinding.clearButton -> {
                // Only a printer this dialog was opened with is removed from the settings
                initialPrinter?.let {
                    // Gson turns null into the JSON text null, which overwrites the stored entry
                    // under the same key that `buildPrinterData` writes.
                    AppPreferences.putString("sdkBririNex", AppContext.gson.toJson(null as Any?))
                }
                // The dialog is dismissed before the caller is told that no printer is set.
                dismiss()
                callback.invoke(null)
            }
            bottomBinding.checkButton -> {
                if (validateInput()) {
                    addBririNex(true)
                }
            }
            bottomBinding.confirmButton -> {
                if (validateInput()) {
                    addBririNex(false)
                }
            }
        }
    }

    /**
     * `showTestResult` is true for the check button. A second check within 3000 ms, such as one at
     * 2500 ms, only shows a toast. The timestamp moves only when a test is accepted, and confirm
     * is never throttled.
     */
    fun addBririNex(showTestResult: Boolean) {
        if(showTestResult){
            if (System.currentTimeMillis() - lastTestTimeMillis < 3000) {
                showToastFromResource(R.string.print_test_warning, this)
                return
            }
            lastTestTimeMillis = System.currentTimeMillis()
        }


        // Built from what the fields hold right now, so edits made after a check are not reflected
        // until the next request.
        val sdkBririNex = SdkBririNex()
        binding!!.run {
            sdkBririNex.serverName = nameEt.text.toString()
            sdkBririNex.serverId = snEt.text.toString()
            sdkBririNex.serverSecretKey = keyEt.text.toString()
            sdkBririNex.brand = model
            sdkBririNex.cardNo = telEt.text.toString()
            sdkBririNex.printType = if(printerType == 1){
                1
            } else{
                2

            }
        }
        // The loading dialog is shown before the request, and the posted handlers take over from
        // there.
        loadingDialog = LoadingDialog(requireActivity())

        loadingDialog?.show()
        // Posting to root runs the response handlers on the main thread, where they can touch the
        // views and dialogs; a reply that comes after the view is gone is dropped.
        val callback = object : PrintCallback {
            override fun onSuccess(response: String) {
                binding?.run {
                    root.post(ResponseHandler(this@PopBririNex,response,sdkBririNex,showTestResult))
                }
            }

            override fun onFailure(msg: String?, throwable: Exception?) {
                binding?.run {
                    root.post(MessageTask(this@PopBririNex, msg, 0))
                }
            }
        }

        // When the registry returns no printer for this data, no request is sent.
        val printer = PrinterRegistry.getPrinter(sdkBririNex)
        printer?.addPrinter(sdkBririNex, callback)
    }

    /**
     * Same fields as addBririNex plus uid = printerId. The result is logged as JSON before it
     * is returned.
     */
    fun buildPrinterData(): SdkBririNex {
        val sdkBririNex = SdkBririNex()
        binding!!.run {
            sdkBririNex.serverName = nameEt.text.toString()
            sdkBririNex.serverId = snEt.text.toString()
            sdkBririNex.serverSecretKey = keyEt.text.toString()
            sdkBririNex.brand = model
            sdkBririNex.cardNo = telEt.text.toString()
            sdkBririNex.printType = if(printerType == 1){
                1
            } else{
                2

            }
            sdkBririNex.uid = printerId
        }
        // Saved under the key "sdkBririNex", the same key the clear button overwrites with null.
        AppPreferences.putString("sdkBririNex", AppContext.gson.toJson(sdkBririNex))
        return sdkBririNex
    }

    /**
     * Only the string code "0" counts as success; any other code shows the failure message on the
     * current loading dialog.
     */
    fun onTestResponse(response: ResultResponse) {
        if (response.code == "0") {
            loadingDialog?.let { LoadingDialog.showSuccess(it, "打印机测试成功") }
        } else {
            loadingDialog?.let { LoadingDialog.showError(it, "打印机测试失败") }
        }
    }

    /**
     * The content depends on the printer type and `model`. Ticket models 1 and 4 end with <BR>,
     * model 2 with a newline, model 3 with <LF>, and any other model adds nothing. Label printers
     * wrap the text in model-specific markup, and codes without a branch get plain text.
     */
    fun testBririNex(sdkBririNex: SdkBririNex) {
        val isTicket = printerType == 1
        val content = if (isTicket) {
            when (model) {
                1 -> getString(R.string.printer_test) + "<BR>"
                2 -> getString(R.string.printer_test) + "\n"
                3 -> getString(R.string.printer_test) + "<LF>"
                4 -> getString(R.string.printer_test) + "<BR>"
                else -> getString(R.string.printer_test)
            }
        } else {
            val labelText = StringBuilder()
            when (model) {
                1 -> {
                    labelText.append("<DIRECTION>1</DIRECTION><TEXT x='9' y='10' font='12' w='1' h='2' r='0'>")
                    labelText.append(getString(R.string.printer_test))
                    labelText.append("</TEXT>")
                }
                2 -> {
                    labelText.append("<center>")
                    labelText.append(getString(R.string.printer_test))
                    labelText.append("</center>")
                }
                4 -> {
                    labelText.append("<PAGE l=\"2\"><SIZE>40,30</SIZE><TEXT x=\"9\" y=\"10\" xw=\"1\" yh=\"2\">")
                    labelText.append(getString(R.string.printer_test))
                    labelText.append("</TEXT></PAGE>")
                }
                5 -> {
                    labelText.append("<PAGE w=\"40\" l=\"30\"><LABEL id=\"1\"><TEXT x=\"9\" y=\"10\" xw=\"1\" yh=\"2\">")
                    labelText.append(getString(R.string.printer_test))
                    labelText.append("</TEXT></LABEL></PAGE>")
                }
                else -> labelText.append(getString(R.string.printer_test))
            }
            labelText.toString()
        }
        val printer = PrinterRegistry.getPrinter(sdkBririNex)
        // `isTicket` is passed along with the content, so the backend knows which of the two
        // formats it was given.
        printer?.printTest(sdkBririNex, content, isTicket, object : PrintCallback {
            override fun onSuccess(response: String) {
                binding?.run {
                    root.post(ActivityTaskRunnable(this@PopBririNex, 4, response))
                }
            }

            override fun onFailure(msg: String?, throwable: Exception?) {
                binding?.run {
                    root.post(MessageTask(this@PopBririNex, msg, 1))
                }
            }
        })
    }

    /**
     * The serial is always required. The key is required except for models 3, 4 and 5, and the
     * name only for models 4 and 5, whatever the printer type. For example, ticket model 3 with an
     * empty key passes, and label model 4 with an empty name fails.
     */
    fun validateInput(): Boolean {
        binding!!.run {
            if (snEt.length() == 0) {
                showToastFromResource(R.string.input_printer_sn,this@PopBririNex)
                return false
            } else if ((model != 3 && model != 4 && model != 5) && keyEt.length() == 0) {
                showToastFromResource(R.string.input_printer_key, this@PopBririNex)
                return false
            }
            else if (model == 4 && nameEt.length() == 0 || (model == 5 && nameEt.length() == 0)) {
                showToastFromResource(R.string.input_printer_name, this@PopBririNex)
                return false
            }
        }
        return true
    }
}
