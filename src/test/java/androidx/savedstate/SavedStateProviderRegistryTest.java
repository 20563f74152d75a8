/*
 * Checks the registry's two rules: a key takes only one provider, and restored state can be read
 * only after restore and only once per key.
 */
package androidx.savedstate;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SavedStateProviderRegistryTest {

    @Test
    public void providersRegisterOnceAndRestoredStateIsConsumedOnce() {
        SavedStateProviderRegistry registry = new SavedStateProviderRegistry();
        SavedStateProviderRegistry.SavedStateProvider provider = Bundle::new;
        registry.registerSavedStateProvider("printer", provider);
        // A second registration under the same key throws, even with the same provider.
        assertThrows(IllegalArgumentException.class, () -> registry.registerSavedStateProvider("printer", provider));
        // Reading restored state before setRestored(true) throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> registry.consumeRestoredStateForKey("printer"));

        Bundle state = new Bundle();
        Bundle restored = new Bundle();
        restored.putBundle("printer", state);
        registry.setRestoredState(restored);
        registry.setRestored(true);

        assertSame(state, registry.consumeRestoredStateForKey("printer"));
        // Taking the last key empties the restored bundle, which is then dropped, so a second read
        // of the key gives null.
        assertNull(registry.getRestoredState());
        assertNull(registry.consumeRestoredStateForKey("printer"));
    }
}
