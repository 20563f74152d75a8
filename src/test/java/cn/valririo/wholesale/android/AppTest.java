/*
 * Runs the app's initServices on the Robolectric application and checks its effects:
 * AppPreferences gets the valririo.options store, a push registration id appears, and
 * HuaWeiRegister records registration.
 */
package cn.valririo.wholesale.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void initServicesOpensTheStoreAndRegistersPush() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The id is empty before the call, which shows that the registration comes from
        // initServices.
        assertEquals("", PushAgent.getInstance(app).getRegistrationId());

        app.initServices();
        // Idling lets work that initServices posted to the main looper finish before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getSharedPreferences("valririo.options", 0), AppPreferences.preferences);
        assertFalse(PushAgent.getInstance(app).getRegistrationId().isEmpty());
        assertTrue(HuaWeiRegister.registered);
    }
}
