package com.lanridor.masyarakat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test: surefire's default includes skip the name). It runs the app in
 * Robolectric from the manifest's launcher, or from the activity named by -Dstart.activity with
 * the string extras of -Dstart.extras ("key=value;key=value"), follows the screens the app opens,
 * lets it run for -Dstart.waitMs, prints the texts on screen and writes a PNG (-Dstart.out).
 * OneSignal can't reach its server here, so the start stores the push id as its callback would.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppDriver.preparePhone(System.getProperty("start.pushId", "push-" + System.currentTimeMillis()));
        String name = System.getProperty("start.activity");
        Intent intent = name == null
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent();
        if (name == null) {
            name = intent.getComponent().getClassName();
        }
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = AppDriver.launch((Class<? extends Activity>) Class.forName(name), intent);
        long end = System.currentTimeMillis() + Long.getLong("start.waitMs", 3000L);
        while (System.currentTimeMillis() < end) {
            AppDriver.waitFor(() -> false, 200);
            Activity next = AppDriver.follow(activity);
            if (next != null) {
                activity = next;
            }
        }
        System.out.println("AppStart: " + activity.getClass().getName());
        for (String text : AppDriver.texts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.out", "target/start.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("AppStart: wrote " + out);
    }
}
