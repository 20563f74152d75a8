package cn.valririo.www.hardware.printer;

import app.printer.model.SdkBririNex;

/** A receipt printer in the cloud: print strings are collected as text and sent to its service. */
public abstract class AbstractCloudEscPrinter extends AbstractEscPrinter2 {
    public final SdkBririNex bririNex;
    public final StringBuilder outputBuffer = new StringBuilder();

    public AbstractCloudEscPrinter(SdkBririNex bririNex) {
        this.bririNex = bririNex;
    }
}
