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
public class SavedStateRegistryPieceTest {

    @Test
    public void providersRegisterOnceAndRestoredStateIsConsumedOnce() {
        a_2 registry = new a_2();
        a_2.b_2 provider = Bundle::new;
        registry.b("printer", provider);
        assertThrows(IllegalArgumentException.class, () -> registry.b("printer", provider));
        assertThrows(IllegalStateException.class, () -> registry.a("printer"));

        Bundle state = new Bundle();
        Bundle restored = new Bundle();
        restored.putBundle("printer", state);
        registry.setC(restored);
        registry.setD(true);

        assertSame(state, registry.a("printer"));
        assertNull(registry.getC());
        assertNull(registry.a("printer"));
    }
}
