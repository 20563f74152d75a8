/*
 * A plain mutable carrier. toString prints printer through Class.toString, so it reads "class "
 * followed by the full class name, or null.
 */
package trace;

/**
 * How a print job ended, posted on the app's bus: type 1 printing, 3 printed, 4 failed; traceCode
 * is the job's own code (a ticket's stub code).
 */
public final class PrintTrace {
    public long uid;
    public Class<?> printer;
    public int type;
    public String traceCode;

    @Override
    public String toString() {
        return "PrintTrace{uid=" + uid + ", printer=" + printer + ", type=" + type + ", traceCode=" + traceCode + '}';
    }
}
