/*
 * Serializable type with a fixed serialVersionUID and no fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public final class ProductRecord implements Serializable {
    private static final long serialVersionUID = 3822654080565319192L;
}
