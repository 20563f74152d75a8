/*
 * Keeps one PackageStore per package name in a static map, created on first request under a shared
 * lock.
 */
package app.registry;

import android.content.Context;

import app.options.Options;

import app.util.hex.PackageStore;

import java.util.HashMap;

@Deprecated
public abstract class InstanceRegistry implements Options {

    public static final HashMap instances = new HashMap();
    public static final Object lock = new Object();

    public static InstanceRegistry getInstance (Context context) {

        // The application context is used when present, falling back to the given context if it is
        // null.
        Context applicationContext = context.getApplicationContext();

        if (applicationContext != null) {
            context = applicationContext;
        }
            
        String packageName = context.getPackageName();
        synchronized (InstanceRegistry.lock) {
            InstanceRegistry instance 
                = (InstanceRegistry) InstanceRegistry.instances.get(packageName);
                
            // Lookup and creation share the lock, so concurrent first calls for one package get
            // the same instance.
            if (instance == null) {
                instance = new PackageStore(context, packageName);
                InstanceRegistry.instances.put(packageName, instance);
            }
            return instance;
        }
    }
}
