/*
 * Writes three keys through AppPreferences under the test's App, reads one back from the raw
 * SharedPreferences file and two through AppPreferences itself, and checks that
 * PrinterConfig.btEnabled is false.
 */
package prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.valririo.wholesale.android.App;
import config.PrinterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void appOpensTheOptionsFileAndWritesReadBack() {
        // The cast only works when Robolectric built the app's own App class as the application.
        App app = (App) RuntimeEnvironment.getApplication();
        AppPreferences.putString("printer_num_info", "2");
        AppPreferences.putString("printer_ip_info", "127.0.0.1");
        AppPreferences.putString("PrintAsImage", "1");

        // Reading the file directly shows that AppPreferences stores its values in the private
        // "valririo.options" preferences.
        assertEquals("2", app.getSharedPreferences("valririo.options", Context.MODE_PRIVATE).getString("printer_num_info", null));
        assertEquals("127.0.0.1", AppPreferences.getString("printer_ip_info", ""));
        assertEquals("1", AppPreferences.getString("PrintAsImage", "0"));
        assertEquals(false, PrinterConfig.btEnabled);
    }
}
