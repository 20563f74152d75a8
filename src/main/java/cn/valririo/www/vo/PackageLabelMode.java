/*
 * Serializable, cloneable type with a fixed serialVersionUID and no fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public final class PackageLabelMode implements Serializable, Cloneable {
    private static final long serialVersionUID = 4674327885108191489L;
}
