/*
 * Decides whether a Bluetooth device looks like a printer and ends a discovery run. isPrintDevice
 * tests the device's class, its service UUIDs and its name, in that order. The instance fields
 * discovering and receiver are shared with DiscoveryReceiver and DiscoveryStopCallback, which
 * clear the flag and call unregisterReceiver when a scan ends.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import core.AppContext;
import app.printer.task.PrintManager;

/**
 * 蓝牙工具，查找蓝牙打印机
 *
 */
public final class BluetoothHelper {
	
	/** 单例缓存 */
	public static BluetoothHelper instance;
	
	/** 是否正在搜索中 */
	public boolean discovering = false;
	
	/** 上下文 */
	public final Context context;
	
	/** 是否已经注册了广播 */
	public boolean receiverRegistered = false;
	
	/** 相关的接收者 */
	public DiscoveryReceiver receiver;
	
	/*
	 * 构造器
	 */
	public BluetoothHelper(FragmentActivity activity){
		super();
		// The application context is kept rather than the activity, and unregisterReceiver calls
		// it, so the receiver must have been registered on this same context.
		this.context = activity.getApplicationContext();
	}
	
	/**
	 * 获取蓝牙适配器
	 * @return
	 */
	public static BluetoothAdapter getBluetoothAdapter(){
		
		// Any failure, including a missing system service, is logged and turns into null, so
		// callers must check for null.
		try{
			
			BluetoothManager manager = (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
			return manager.getAdapter();
			
		}catch(Throwable e){
			Log.d("BluetoothHelper", "" + e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * 判断蓝牙设备，是不是打印机
	 * @param device 传入的蓝牙设备
	 * @return
	 */
	public static boolean isPrintDevice( BluetoothDevice device ){
		
		// 不具备蓝牙设备类型，就不打印了
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		// A device that reports no class is rejected outright, even if its UUIDs or name would
		// have matched.
		if( bluetoothClass == null ){
			return false;
		}
		
		// 蓝牙设备UUID中包含特殊值的，认为是蓝牙打印机
		ParcelUuid[] array = device.getUuids();
		if( array != null && array.length > 0 ){
			
			for( ParcelUuid parcelUuid: array ){
				
				PrintManager.logger.debug("uuid = " + parcelUuid);
				
				// Each UUID is lowercased before the text comparison, so case does not matter, and
				// the first match returns at once.
				if( parcelUuid.toString().toLowerCase().equals("00001101-0000-1000-8000-00805f9b34fb") ){
					return true;
				}
			}
		}
		
		// 某些特殊的蓝牙设备类型，认为是打印机
		/*
		 * major-device [8:12]
		 * minor-device [2:8]
		 */
		int majorClass = ( bluetoothClass.hashCode() & 0x40680 );
		
		PrintManager.logger.debug("bluetoothDevice FULL COD: " + bluetoothClass.hashCode());
		
		// Every bit of the mask must be set: a value holding all of 0x40680 plus other bits
		// passes, but one missing any of those bits fails.
		if( majorClass == 0x40680 ){
			return true;
		}
		
		/**
		 * 没有找到打印机的特征，退而求其次，看看名字里面是否有 print
		 */
		String name = device.getName();
		
		if( name == null ){
			return false;
		}
		
		name = name.toLowerCase();
		
		// Last fallback: a name such as "Mini Printer" becomes "mini printer", which contains
		// "print" and so returns true.
		if( name.contains("print") ){
			return true;
		}
		
		// 都没有猜测中，就当不是打印机吧
		return false;
	}
	
	/**
	 * 停止蓝牙搜索
	 */
	public final void stopScan(){
		
		// The flag is cleared before the cancel call, so it stays cleared even when the adapter is
		// null and the exception is caught.
		try{
			// 蓝牙标记改为已关闭
			this.discovering = false;
			
			// 取消搜索
			getBluetoothAdapter().cancelDiscovery();
		}catch( Exception e ){
			PrintManager.logger.debug("蓝牙关闭出错：" + e.getMessage());
		}
	}
	
	/**
	 * 卸载广播接收者
	 */
	public final void unregisterReceiver(){
		
		try{
			
			// 没有初始化
			if( this.receiver == null ){
				// With these two guards, repeated calls or calls made before any registration do
				// nothing.
				return;
			}
			
			// 尚未注册
			if( !this.receiverRegistered ){
				return;
			}
			
			// 结束监听广播
			this.context.unregisterReceiver(this.receiver);
			
			// Both fields are reset only after unregistering succeeds; if it throws, they keep
			// their old values.
			this.receiverRegistered = false;
			this.receiver = null;
			
		}catch( Throwable e ){
			Log.d("BluetoothHelper", "" + e.getMessage(), e);
		}
		
	}

}
