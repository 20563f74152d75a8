package y1;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.valririo.wholesale.android.App;
import config.PrinterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @Test
    public void appOpensTheOptionsFileAndEveryWriteNameReadsBack() {
        App app = (App) RuntimeEnvironment.getApplication();
        AppLogger.put("printer_num_info", "2");
        AppLogger.save("printer_ip_info", "127.0.0.1");
        AppLogger.log("PrintAsImage", "1");

        assertEquals("2", app.getSharedPreferences("valririo.options", Context.MODE_PRIVATE).getString("printer_num_info", null));
        assertEquals("127.0.0.1", AppLogger.getValue("printer_ip_info", ""));
        assertEquals("1", AppLogger.getString("PrintAsImage", "0"));
        assertEquals(false, PrinterConfig.btEnabled);
    }
}
