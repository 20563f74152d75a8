/*
 * A mutable holder; both fields start at 0 until the measuring code sets them.
 */
package stats;

/**
 * The traffic of one request: its one-way time and its total size in bytes.
 */
public class TrafficStats {
    public long oneWayTime;
    public long totalSize;
}
