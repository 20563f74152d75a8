/*
 * Reads the settings of a named package from that package's string resources, looked up by
 * resource name, and answers InstanceRegistry's resolve calls.
 */
package app.util.hex;

import android.content.Context;
import android.content.res.Resources;

import app.registry.InstanceRegistry;

/**
 * The settings of one package, read from its string resources by name.
 */
public final class PackageStore extends InstanceRegistry {
    public final Context context;
    public final String packageName;

    public PackageStore(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * The package's string resource named key, or defaultValue when it has none.
     */
    @Override
    public String resolve(String key, String defaultValue) {
        Resources resources = this.context.getResources();
        // getIdentifier gives 0 when the package has no string of that name, which selects
        // defaultValue.
        int id = resources.getIdentifier(key, "string", this.packageName);
        return id != 0 ? resources.getString(id) : defaultValue;
    }
}
