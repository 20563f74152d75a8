/*
 * Orders Bluetooth devices so that those BluetoothHelper.isPrintDevice accepts come before those
 * it rejects, keeping no state between calls.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

/**
 * 按照【蓝牙类型】排序，把蓝牙打印机排在列表前面
 *
 */
public final class BluetoothDeviceComparator implements Comparator {
	
	/**
	 * 比较方法
	 */
	public final int compare(Object one, Object two) {
		
		// one
		BluetoothDevice oneBluetoothDevice = (BluetoothDevice)one;
		boolean oneIsPrint = BluetoothHelper.isPrintDevice(oneBluetoothDevice);
		
		// two
		BluetoothDevice twoBluetoothDevice = (BluetoothDevice)two;
		boolean twoIsPrint = BluetoothHelper.isPrintDevice(twoBluetoothDevice);
		
		// 对比
		if( oneIsPrint && !twoIsPrint ){
			return -1;
		}else if( oneIsPrint == twoIsPrint ){
			return 0;
		}else {
			return 1;
		}
	}
	
}
