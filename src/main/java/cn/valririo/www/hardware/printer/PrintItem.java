/*
 * Plain mutable pair of a text and a count, defaulting to null and zero.
 */
package cn.valririo.www.hardware.printer;

public final class PrintItem {
    public String text;
    public int count;
}
