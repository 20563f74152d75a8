package app.options;

import app.registry.StringResolver;

/**
 * The settings of one app package, each read by its key.
 */
public interface Options extends StringResolver {
}
