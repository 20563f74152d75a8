/*
 * Holds a named template value as a double; clone gives a shallow field-by-field copy through
 * Object.clone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public final class LabelPrintTemplate implements Serializable, Cloneable {

    private static final long serialVersionUID = 5558028470795208982L;
    public String templateName;
    public double templateValue;

    @Override
    public final LabelPrintTemplate clone() throws CloneNotSupportedException {
        return (LabelPrintTemplate) super.clone();
    }

}
