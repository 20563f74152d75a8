/*
 * Serializable type with a fixed serialVersionUID and no fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public final class OrderRecord implements Serializable {
    private static final long serialVersionUID = -2470879369653613458L;
}
