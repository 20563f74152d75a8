/*
 * Serializable record of a locally configured printer whose custom deserialization reads fields by
 * name, so streams with a different field layout still load. When the stream holds no userPrinter
 * but carries a syncUserPrinter object, that object is converted through Gson JSON into a
 * ShopRecord.
 */
package app.printer.model;

import cn.valririo.www.vo.ShopRecord;

import com.google.gson.Gson;

import core.AppContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public final class LocalUserPrinter implements Serializable {
    private static final long serialVersionUID = -4066323243366882636L;
    public ShopRecord userPrinter;
    public String ip;
    public int deviceType;
    public String bakeKds;

    private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            ObjectInputStream.GetField getField = stream.readFields();
            // get throws for a name that neither the stream nor this class has, so the names this
            // class lacks are read only from a stream that holds them
            ObjectStreamClass streamClass = getField.getObjectStreamClass();

            // 读取 syncUserPrinter 与 userPrinter 字段
            Object syncUserPrinter = streamClass.getField("syncUserPrinter") != null ? getField.get("syncUserPrinter", null) : null;
            ShopRecord printer = (ShopRecord) getField.get("userPrinter", null);
            // 读取其他字段
            ip = (String) getField.get("ip", null);
            // For a field this class declares, the given default is returned when the stream does
            // not contain it.
            deviceType = getField.get("deviceType", 0);
            int kitchenUseReceiptPrinter = streamClass.getField("kitchenUseReceiptPrinter") != null ? getField.get("kitchenUseReceiptPrinter", 0) : 0;
            int kdsShowMaterial = streamClass.getField("kdsShowMaterial") != null ? getField.get("kdsShowMaterial", 0) : 0;
            bakeKds = (String) getField.get("bakeKds", null);

            // 优先使用 userPrinter，否则将 syncUserPrinter 转换后赋值给 userPrinter 字段
            if (printer != null) {
                this.userPrinter = printer;
            } else if (syncUserPrinter != null) {
                // Round-tripping through JSON maps the stream's object onto ShopRecord by matching
                // property names, whatever its own type is.
                Gson gson = AppContext.gson;
                String json = gson.toJson(syncUserPrinter);
                this.userPrinter = gson.fromJson(json, ShopRecord.class);
            } else {
                this.userPrinter = null;
            }
        } catch (Exception e) {
            // Any failure is only printed, so fields assigned before it keep their values and the
            // rest stay at defaults; deserialization itself does not fail.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // bakeKds is not part of this text.
        return "LocalUserPrinter{" + "userPrinter=" + userPrinter + ", ip='" + ip + '\'' + ", deviceType=" + deviceType + '}';
    }
}
