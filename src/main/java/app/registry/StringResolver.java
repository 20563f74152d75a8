/*
 * Contract for resolving a string by key, with a default value supplied by the caller.
 */
package app.registry;

public interface StringResolver {
    public abstract String resolve(String key, String defaultValue);
}
