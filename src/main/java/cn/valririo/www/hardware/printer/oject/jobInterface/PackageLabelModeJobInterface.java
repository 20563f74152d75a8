/*
 * Contract supplying a package label mode and a counting flag.
 */
package cn.valririo.www.hardware.printer.oject.jobInterface;

import cn.valririo.www.vo.PackageLabelMode;

public interface PackageLabelModeJobInterface {
    PackageLabelMode getPackageLabelMode();

    boolean isCounting();
}
