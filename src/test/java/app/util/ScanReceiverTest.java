/*
 * Registers a ScanReceiver's broadcast receiver for the scanner action and checks that only a
 * broadcast with a non-empty "data" extra reaches the listener.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanReceiverTest {

    @Test
    public void scannerBroadcastReachesTheListenerAndEmptyOnesAreDropped() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ScanReceiver scan = new ScanReceiver();
        List<String> codes = new ArrayList<>();
        // codes::add records every delivered code in delivery order.
        scan.setListener(codes::add);
        context.registerReceiver(scan.getReceiver(), new IntentFilter("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"));

        context.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "6901234567892"));
        // An empty string and a missing extra are both sent to show that neither reaches the
        // listener.
        context.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", ""));
        context.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"));
        // Broadcasts are delivered on the main looper, so it must be idled before the list is
        // checked; without this step, codes would still be empty.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("6901234567892"), codes);
    }
}
