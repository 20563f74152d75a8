/*
 * Backs a list of scanned Bluetooth devices for a dialog fragment: getView reuses or inflates a
 * row, fills in name, address, a 1 to 4 signal level from RSSI, a printer or generic icon, and a
 * bonded badge. It also stores the row's device under tag_data. ViewHolder binds the row's child
 * views and attaches a click listener that reads that tag at click time. The listener connects
 * printers directly and asks for confirmation first for other devices. Both paths end in
 * connectDevice, which checks AppContext.bleDeviceExts before handing the device to callback.
 */
package ble.devices;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bindings.DeviceItemBinding;
import bluetooth.BluetoothHelper;
import cn.valririo.www.android_printer_setting.R;

import com.clj.fastble.data.BleDevice;

import core.AppContext;

import dialog.DialogCallback;
import dialog.WarningDialog;

import app.adapter.AdapterItemListener;

import app.printer.BluetoothPrinterFragment;
import app.printer.DeviceConnectAdapter;
import app.printer.model.PrinterInfo;

import app.printer.usb.DialogToastKt;
import app.printer.usb.ResourceHelper;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.List;

public final class DeviceListAdapter extends BaseAdapter {

    /**
     * Used to reach the activity, to host dialogs, and in connectDevice it is cast to
     * BluetoothPrinterFragment, so it must be one when an already-saved address is clicked.
     */
    public final DialogFragment fragment;
    public final LayoutInflater inflater;
    /**
     * getCount accepts null here, but getItem and getView index it directly and need a non-null
     * list.
     */
    public final List<BleDevice> devices;
    /**
     * Checked with contains, so membership follows BleDevice.equals; it must be non-null by the
     * time rows are bound.
     */
    public final List<BleDevice> bondedDevices;
    public final boolean bleMode;
    /**
     * Left null by the constructor and must be set before a click reaches the last line of
     * connectDevice, where it is cast to AdapterItemListener.
     */
    public ConnectListener callback;

    /**
     * Colour for the bonded badge text in BLE mode, read from the theme's success attribute.
     */
    public final int themeColor;
    // 默认主蓝色
    public final int mainBlueColor;

    /**
     * Declares no methods; connectDevice casts callback to AdapterItemListener to deliver the
     * click.
     */
    public interface ConnectListener {
    }

    public DeviceListAdapter(DialogFragment fragment, ArrayList<BleDevice> devices, List<BleDevice> bondedDevices, boolean bleMode) {
        this.fragment = fragment;
        // requireActivity throws if the fragment is not attached, so the adapter must be built
        // while it is.
        inflater = (LayoutInflater) fragment.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        this.bondedDevices = bondedDevices;
        this.bleMode = bleMode;

        // 取主题的绿色
        TypedValue typedValue = new TypedValue();
        // Reference resolution is on, and typedValue.data is then used directly as the colour
        // value.
        fragment.requireActivity().getTheme().resolveAttribute(R.attr.success, typedValue, true);
        this.themeColor = typedValue.data;
        // 取自定义蓝色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.mainBlueColor = AppContext.context.getResources().getColor(R.color.mainBlue, AppContext.context.getTheme());
        } else {
            this.mainBlueColor = AppContext.context.getResources().getColor(R.color.mainBlue);
        }
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BleDevice bleDevice = devices.get(position);
        ViewHolder holder;
        //重用view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_ble, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, including reused rows, so a click reports the device now at this
        // position and not the one the row was inflated for.
        convertView.setTag(R.id.tag_data, bleDevice);

        //名字和地址
        holder.binding.nameTv.setText(bleDevice.getName());
        // A device without an underlying BluetoothDevice shows no address.
        holder.binding.macTv.setText(bleDevice.getDevice() != null ? bleDevice.getDevice().getAddress() : null);

        //信号强度
        String signalText = ResourceHelper.getString(R.string.signal_strength);
        final int rssi = bleDevice.getRssi();
        // Thresholds are strict: RSSI -59 gives 4, -65 gives 3, -75 gives 2, and exactly -80 fails
        // every test and gives 1.
        if (rssi > -60) {
            signalText += "4";
        } else if (rssi > -70) {
            signalText += "3";
        } else if (rssi > -80) {
            signalText += "2";
        } else {
            signalText += "1";
        }
        holder.binding.rssiTv.setText(signalText);

        //设备类型图标
        boolean printDev = BluetoothHelper.isPrintDevice(bleDevice.getDevice());
        // bleMode picks the BLE icons and green badge. Otherwise the classic Bluetooth icons
        // and blue badge are used.
        if (bleMode) {// BLE 图标
            if (printDev) {
                holder.binding.iconIv.setImageResource(R.drawable.printer_ble);
            } else {// 其它设备用通用图标
                holder.binding.iconIv.setImageResource(R.drawable.general_ble);
            }
            //是否已加入
            if (bondedDevices.contains(bleDevice)) {
                holder.binding.hasBondTv.setBackgroundResource(R.drawable.green_btn_bg_normal);
                holder.binding.hasBondTv.setTextColor(themeColor);
                holder.binding.hasBondTv.setVisibility(View.VISIBLE);
            } else {
                // Hiding it explicitly clears a badge left visible by the previous device bound to
                // this reused row.
                holder.binding.hasBondTv.setVisibility(View.GONE);
            }
        } else {// 经典蓝牙图标
            if (printDev) {
                holder.binding.iconIv.setImageResource(R.drawable.printer_bluetooth);
            } else {
                holder.binding.iconIv.setImageResource(R.drawable.general_bluetooth);
            }
            //是否已加入
            if (bondedDevices.contains(bleDevice)) {
                holder.binding.hasBondTv.setBackgroundResource(R.drawable.blue_btn_bg_normal);
                holder.binding.hasBondTv.setTextColor(mainBlueColor);
                holder.binding.hasBondTv.setVisibility(View.VISIBLE);
            } else {
                holder.binding.hasBondTv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public final class ViewHolder {
        public final DeviceItemBinding binding;

        public ViewHolder(View rootView) {
            // One listener per row, created once; it finds its device through the tag set in
            // getView, not through a captured variable.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null only before the row is first bound, and then the click is
                    // ignored.
                    BleDevice device = (BleDevice) v.getTag(R.id.tag_data);
                    if (device != null) {
                        if (BluetoothHelper.isPrintDevice(device.getDevice())) {
                            connectDevice(device);
                        } else {
                            // For non-printers, only the confirm button goes on to connect; cancel
                            // and dismiss leave the list unchanged.
                            WarningDialog warningDialog = WarningDialog.newInstance("该设备可能不是打印机，确认继续连接吗？");
                            warningDialog.buttonText = "确认";
                            warningDialog.callback = new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    connectDevice(device);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            };
                            DialogToastKt.showDialogInFragment(warningDialog, fragment);
                        }
                    }
                }
            };
            // 逐个查找子view，缺少时抛出异常
            int id = R.id.has_bond_tv;
            TextView hasBondTv = ViewBindings.findChildViewById(rootView, id);
            if (hasBondTv != null) {
                id = R.id.icon_iv;
                ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
                if (iconIv != null) {
                    id = R.id.mac_tv;
                    TextView macTv = ViewBindings.findChildViewById(rootView, id);
                    if (macTv != null) {
                        id = R.id.name_tv;
                        TextView nameTv = ViewBindings.findChildViewById(rootView, id);
                        if (nameTv != null) {
                            id = R.id.progress_bar;
                            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                id = R.id.rssi_tv;
                                TextView rssiTv = ViewBindings.findChildViewById(rootView, id);
                                if (rssiTv != null) {
                                    // The row root must be a LinearLayout or this cast throws.
                                    binding = new DeviceItemBinding((LinearLayout) rootView, hasBondTv, iconIv, macTv, nameTv, progressBar, rssiTv);
                                    // Rows are clickable only after every child view has been
                                    // found.
                                    rootView.setOnClickListener(listener);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

    }

    /**
     * Asks for confirmation when the address is already among AppContext.bleDeviceExts; a confirm
     * forgets the saved printer and connects this one. Otherwise it hands the device to the
     * callback at once.
     */
    public final void connectDevice(BleDevice device){
        // A device whose address matches a saved printer ends at the dialog, which names that
        // printer, and the callback below is not reached.
        for (PrinterInfo info : AppContext.bleDeviceExts) {
            // Only the first printer with a matching address shows a dialog, then the method
            // returns. A null device.getDevice() passes null here and never matches.
            if (info.address.equals(device.getDevice() != null ? device.getDevice().getAddress() : null)) {
                WarningDialog warningDialog = WarningDialog.newInstance("已经连接了" + info.name + "，确认继续连接吗？");
                warningDialog.buttonText = "确认";
                // DeviceConnectAdapter receives the fragment and the device and handles the
                // dialog's buttons.
                warningDialog.callback = new DeviceConnectAdapter((BluetoothPrinterFragment) fragment, device);
                DialogToastKt.showDialogInFragment(warningDialog, fragment);
                return;
            }
        }
        ((AdapterItemListener) callback).onItemClick(device);
    }

}
