/*
 * Starts the app the way the system would and dumps what is visible. It reads the launcher intent
 * from the package manager and builds that activity through setup. It then walks every attached
 * window from bottom to top, printing visible texts and web page URLs, and draws each window at
 * its screen position into one bitmap saved as a PNG. Native graphics mode and a fixed screen
 * qualifier make the drawing real pixels at a known size.
 */
package cn.valririo.wholesale.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the app as the system does (the manifest's Application, then the launcher activity),
 * prints the texts of every window on screen and writes target/start-app.png. Run it with
 * `mvn -q test -Dtest=StartApp` (it is no test: the normal run does not pick it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // If the package has no launcher activity, launch is null and the next line fails on
        // getComponent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs work posted during start-up before the windows are collected, so windows
        // added late are included.
        ShadowLooper.idleMainLooper();
        System.out.println("Launcher activity: " + activity.getClass().getName());

        // Windows bottom to top: the activity's, then its dialogs
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        // The list is copied before sorting so that WindowManagerGlobal's own list keeps its
        // order. List.sort is stable, so windows of equal type keep their attach order.
        windows.sort(Comparator.comparingInt(w -> ((WindowManager.LayoutParams) w.getLayoutParams()).type));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so any part of a window beyond it is clipped.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View window : windows) {
            System.out.println("-- window " + window.getWidth() + "x" + window.getHeight());
            printTexts(window);
            int[] at = new int[2];
            // Each window is drawn at its on-screen offset, and save/restore keeps one window's
            // translation from shifting the next.
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // The relative path resolves against the working directory.
        File png = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so hidden subtrees print
     * nothing; empty TextViews are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView prints its URL instead of its content. It is also a ViewGroup, so its child
        // views are still walked below.
        if (view instanceof WebView) {
            System.out.println("[web page] " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
