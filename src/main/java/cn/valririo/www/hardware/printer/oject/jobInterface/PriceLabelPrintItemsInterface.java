/*
 * Contract supplying a list of label print templates, each a name and a number.
 */
package cn.valririo.www.hardware.printer.oject.jobInterface;

import cn.valririo.www.vo.LabelPrintTemplate;

import java.util.List;

public interface PriceLabelPrintItemsInterface {
    List<LabelPrintTemplate> getLabelPrintTemplate();

}
