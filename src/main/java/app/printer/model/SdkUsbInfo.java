/*
 * Describes a USB printer by vendor and product ids, names, serial number and protocol type.
 * matchesDevice tests a connected Android UsbDevice against ids and manufacturer and product
 * names, while equals compares two descriptions and also weighs protocol type, type and serial
 * number, ignoring deviceName and extraType.
 */
package app.printer.model;

import android.hardware.usb.UsbDevice;

import java.util.Objects;

public final class SdkUsbInfo {
    /** 供应商ID vid **/
    public int vendorId;
    /** 产品ID pid **/
    public int productId;
    /** 设备名称 **/
    public String deviceName;
    /** 协议类型 **/
    public int protocolType = 0;
    /** 类型 **/
    public int type;
    /** 拓展类型 **/
    public int extraType = 0;
    /** usb厂商名称 **/
    public String vendorName;
    /** usb产品名称 **/
    public String productName;
    /** usb序列号 **/
    public String serialNumber;

    /**
     * Names are compared with Objects.equals, so null on both sides matches; serialNumber,
     * protocolType and type play no part here.
     */
    public boolean matchesDevice(final UsbDevice usbDevice) {
        return this.vendorId == usbDevice.getVendorId()
                && this.productId == usbDevice.getProductId()
                && Objects.equals(this.vendorName, usbDevice.getManufacturerName())
                && Objects.equals(this.productName, usbDevice.getProductName());
    }

    @Override
    public boolean equals(final Object other) {
        if (other == null || other.getClass() != SdkUsbInfo.class) {
            return false;
        }
        final SdkUsbInfo that = (SdkUsbInfo) other;
        return
                that.vendorId == this.vendorId
                        && that.productId == this.productId
                        && that.protocolType == this.protocolType
                        && that.type == this.type
                        && Objects.equals(that.vendorName, this.vendorName)
                        && Objects.equals(that.serialNumber, this.serialNumber)
                        && Objects.equals(that.productName, this.productName);
    }

    @Override
    public String toString() {
        return "SdkUsbInfo{" + "vendorId=" + vendorId + ", productId=" + productId + ", deviceName='" + deviceName + '\'' + ", protocolType=" + protocolType + ", type=" + type + ", extraType=" + extraType + ", vendorName=" + vendorName + ", productName=" + productName + ", serialNumber=" + serialNumber + '}';
    }

    /**
     * Leaves protocolType and extraType at 0 and every other field at its Java default.
     */
    public SdkUsbInfo() {
    }

    /**
     * Sets type to 2 and extraType to 0; serialNumber stays null, so instances built here equal
     * only descriptions with a null serial number.
     */
    public SdkUsbInfo(int vendorId,int productId,String deviceName,int protocolType,String vendorName,String productName) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceName = deviceName;
        this.protocolType = protocolType;
        this.type = 2;
        this.extraType = 0;
        this.vendorName = vendorName;
        this.productName = productName;

    }


}
