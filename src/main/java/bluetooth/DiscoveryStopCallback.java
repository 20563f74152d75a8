/*
 * Ends a scan when its handler delivers a message: it clears the helper's discovering flag, gives
 * the collected list to the listener and cancels discovery on the stored adapter.
 */
package bluetooth;

import app.printer.DiscoveryListener;
import app.printer.task.PrintManager;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 到时间后运行的任务
 *
 */
public final class DiscoveryStopCallback implements Handler.Callback {
	
	// 成员变量
	public final BluetoothHelper helper;
	public final DiscoveryListener listener; // 触发事件
	public final ArrayList devices;
	public final BluetoothAdapter adapter;
	
	/**
	 * 构造器
	 * @param helper
	 * @param listener
	 * @param devices
	 * @param adapter
	 */
	public DiscoveryStopCallback(BluetoothHelper helper, DiscoveryListener listener, ArrayList devices, BluetoothAdapter adapter) {
		super();
		this.helper = helper;
		this.listener = listener;
		this.devices = devices;
		this.adapter = adapter;
	}
	
	public final boolean handleMessage(Message msg) {
		
		try{
			
			// 修改标记
			this.helper.discovering = false;
			
			// 触发完成事件
			listener.onScanFinished(this.devices);
			
			// 取消搜索
			adapter.cancelDiscovery();
			
		}catch( Exception e ){
			PrintManager.logger.debug("蓝牙关闭（findLEAndClassic）出错：" + e.getMessage());
		}
		
		// Returning false lets the Handler go on to its own handleMessage as well.
		return false;
	}
	
}
