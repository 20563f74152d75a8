/*
 * Checks RequestMultiplePermissions in its two modes: getSynchronousResult answers without
 * launching anything once every requested permission is held, and parseResult turns the returned
 * intent's permission and grant arrays into a map from permission name to granted.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestMultiplePermissionsTest {

    private static final String CAMERA = "android.permission.CAMERA";
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    @Test
    public void grantedPermissionsAnswerAtOnceOthersAreParsedFromTheResult() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).get();
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        // While the Robolectric shadow has not granted CAMERA, null means no synchronous answer
        // exists and the request would have to be launched.
        assertNull(contract.getSynchronousResult(activity, new String[]{CAMERA}));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // After the grant, the synchronous result carries the map directly, so a caller can skip
        // the launch.
        assertEquals(Map.of(CAMERA, true), contract.getSynchronousResult(activity, new String[]{CAMERA}).getValue());

        // The two extras are parallel arrays. Index 0 pairs CAMERA with GRANTED and index 1 pairs
        // LOCATION with DENIED, which gives {CAMERA=true, LOCATION=false}.
        Intent result = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{CAMERA, LOCATION})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Map.of(CAMERA, true, LOCATION, false), contract.parseResult(Activity.RESULT_OK, result));
        // A cancelled result yields an empty map and ignores the grants the intent still holds.
        assertEquals(Map.of(), contract.parseResult(Activity.RESULT_CANCELED, result));
    }
}
