/*
 * Handles Bluetooth discovery broadcasts for one scan. Each found device is wrapped as a BleDevice
 * carrying its signal strength, appended to the shared list and passed to the listener. When
 * discovery finishes, it clears the helper's flag, hands the full list to the listener, removes
 * the handler's pending messages with what 0 and unregisters itself through the helper.
 */
package bluetooth;

import app.printer.DiscoveryListener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;

/**
 * 蓝牙查找监听器
 *
 */
public final class DiscoveryReceiver extends BroadcastReceiver {
	
	// 关联的helper
	public final BluetoothHelper helper;
	
	// 其它参数
	public final ArrayList devices;
	public final DiscoveryListener listener;
	public final Handler handler;
	
	/**
	 * 构造器
	 * @param helper
	 * @param devices
	 * @param listener
	 * @param handler
	 */
	public DiscoveryReceiver(BluetoothHelper helper, ArrayList devices, DiscoveryListener listener, Handler handler) {
		super();
		this.helper = helper;
		this.devices = devices;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		// Any failure here, such as an intent with no action, is logged and swallowed so that
		// broadcast handling never throws.
		try{
			
			String action = intent.getAction();
			
			if( action.equals(BluetoothDevice.ACTION_FOUND) ){
				
				// 找到设备
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The signal strength defaults to 0 when the broadcast carries none.
				short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short)0);
				
				BleDevice bleDevice = new BleDevice(device);
				bleDevice.setRssi(rssi);
				
				// Nothing checks for duplicates, so a device found twice is added and reported
				// twice.
				this.devices.add(bleDevice);
				this.listener.onScanning(bleDevice);
			}else if( action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED) ){
				
				Log.d("BluetoothHelper", "started");
				
			}else if( action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) ){
				
				Log.d("BluetoothHelper", "done");
				
				// 搜索完毕，修改标记
				helper.discovering = false;
				
				// 触发结束事件
				listener.onScanFinished(this.devices);
				
				// 取消定时器
				handler.removeMessages(0);
				
				// 取消蓝牙监听器
				helper.unregisterReceiver();
				
			}
			
		}catch( Throwable e ){
			Log.d("BluetoothHelper", "" + e.getMessage(), e);
		}
		
	}
	
}
