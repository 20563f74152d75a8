/*
 * Checks that InstanceRegistry.getInstance returns one shared instance for the application
 * context. It also checks that resolve returns a string's value by name, falling back to the given
 * default "none" when no such name exists.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstanceRegistryTest {

    @Test
    public void onePackageStorePerPackageResolvingItsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        InstanceRegistry registry = InstanceRegistry.getInstance(context);
        assertSame(registry, InstanceRegistry.getInstance(context));

        assertEquals("Valririo Wholesale", registry.resolve("app_name", "none"));
        assertEquals("none", registry.resolve("no_such_setting", "none"));
    }
}
