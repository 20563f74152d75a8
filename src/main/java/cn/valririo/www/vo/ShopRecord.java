/*
 * Serializable type with a fixed serialVersionUID and no fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public final class ShopRecord implements Serializable {
    private static final long serialVersionUID = 6290244685250817063L;
}
