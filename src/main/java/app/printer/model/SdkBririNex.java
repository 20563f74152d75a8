/*
 * Serializable settings for a cloud printer account, identified by server id, secret key and
 * brand. Equality compares only those three, so records that differ in name, card number, page
 * size, print type or uid are still equal.
 */
package app.printer.model;

import java.io.Serializable;

public final class SdkBririNex implements Serializable {
    private static final long serialVersionUID = 883822978019704122L;
    public String serverName;
    public String serverId;
    public String serverSecretKey;
    public int brand;
    public String cardNo;
    public int pageWidth;
    public int pageHeight;
    public int printType;
    public long uid;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SdkBririNex)) {
            return false;
        }

        SdkBririNex printer = (SdkBririNex) o;

        // serverId and serverSecretKey must be non-null on this object, or equals throws a
        // NullPointerException.
        return serverId.equals(printer.serverId) && serverSecretKey.equals(printer.serverSecretKey) && brand == printer.brand;
    }

    @Override
    public String toString() {
        return "SdkBririNex{" + "serverName='" + serverName + '\'' + ", serverId='" + serverId + '\'' + ", serverSecretKey='" + serverSecretKey + '\'' + ", brand=" + brand + ", cardNo='" + cardNo + '\'' + ", printType=" + printType + ", uid=" + uid + '}';
    }
}
