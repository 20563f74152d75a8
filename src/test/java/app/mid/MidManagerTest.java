/*
 * Checks that MidManager reads "0" when nothing is stored. It also checks that a written mid is
 * kept in the "mid" preferences in a form that does not contain it as plain text, yet reads back
 * unchanged.
 */
package app.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MidManagerTest {

    @Test
    public void writtenMidIsStoredScrambledAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0", new MidManager(app).readMidInfo().mid);

        new MidManager(app).writeMid("8f2c11a0");

        // without the settings and storage permissions only the app's preferences hold it
        String stored = app.getSharedPreferences("mid", 0).getString("mid", null);
        assertFalse(stored.contains("8f2c11a0"));
        MidInfo info = new MidManager(app).readMidInfo();
        assertEquals("8f2c11a0", info.mid);
    }
}
