package cache;

/**
 * Told about the outcome of a queued request; RequestQueue keeps one with each queued cache.
 */
public interface Callback {
}
