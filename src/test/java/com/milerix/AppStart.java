package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the Application (Robolectric makes it from the manifest), the
 * launcher activity, then each activity that the one on screen starts, until none is started.
 */
public class AppStart {

    public static Activity run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // What the Application itself started (the permission prompt) is not a screen it hands on.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity of the intent, then each one it starts; returns the last on screen. */
    public static Activity follow(Intent intent) throws Exception {
        Activity screen = null;
        while (intent != null) {
            screen = start(intent).get();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return screen;
    }

    /** Starts the activity the intent names, as Android would, and runs what it posts. */
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Writes a PNG of the screen's window under target/. */
    public static File photograph(Activity screen, String name) throws IOException {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
