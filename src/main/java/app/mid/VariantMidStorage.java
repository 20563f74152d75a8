/*
 * Implements MidStorage's read, write and permission check in two ways, chosen per call by
 * variant. Variant 0 uses a private SharedPreferences file named mid, and any other value uses a
 * file named .mid at the external storage root.
 */
package app.mid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import util.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Keeps the MID in the app's shared preferences (variant 0) or in a file on shared external
 * storage, where it outlives the app's own data (variant 1).
 */
public final class VariantMidStorage extends MidStorage {
    public final int variant;

    public VariantMidStorage(Context context, int variant) {
        super(context);
        this.variant = variant;
    }

    private SharedPreferences preferences() {
        return this.context.getSharedPreferences("mid", Context.MODE_PRIVATE);
    }

    private File file() {
        return new File(Environment.getExternalStorageDirectory(), ".mid");
    }

    @Override
    public final boolean checkPermission() {
        // Variant 0 needs no permission, and the file variant reports true only once the write
        // permission is granted.
        return this.variant == 0 || DeviceUtils.checkPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public final String read() {
        if (this.variant == 0) {
            return preferences().getString("mid", null);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file()), "UTF-8"))) {
            // Only the first line is read, and a missing file or any read error ends in the catch
            // and returns null.
            return reader.readLine();
        } catch (Exception e) {
            Log.i("MID", "no mid on external storage: " + e);
            return null;
        }
    }

    @Override
    public final void write(String value) {
        if (this.variant == 0) {
            // apply writes in the background, but the in-memory preferences already hold the new
            // value, so a read soon after sees it.
            preferences().edit().putString("mid", value).apply();
            return;
        }
        // Each write replaces the whole file. Failures, including a null value, are logged and not
        // thrown.
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write(value.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.w("MID", e);
        }
    }
}
