package com.lanridor.masyarakat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric the way a user's phone would: the back-end stand-in on the port of
 * the server_url setting, the permissions a user allows, the push id that OneSignal's callback
 * stores, the camera app, activities launched as the app starts them, and the texts on screen.
 */
public final class AppDriver {
    private static boolean serverStarted;

    private AppDriver() {
    }

    /** Starts the back-end stand-in in this JVM (once) on the port that server_url names. */
    public static synchronized void startServer() throws Exception {
        if (!serverStarted) {
            StubServer.start(URI.create(UserHttp.server_url).getPort());
            serverStarted = true;
        }
    }

    /** The back end goes away for a while: {@code step} runs while it is down, then it starts again with all it stored. */
    public static <T> T withoutServer(Callable<T> step) throws Exception {
        StubServer.stop();
        try {
            return step.call();
        } finally {
            StubServer.start(URI.create(UserHttp.server_url).getPort());
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    public static void withoutServer(Step step) throws Exception {
        withoutServer(() -> {
            step.run();
            return null;
        });
    }

    /** The back end gone, and on its address a server that answers each path listed (and the paths under it) with that text, while {@code step} runs. */
    public static void withReplies(Map<String, String> replies, Step step) throws Exception {
        withoutServer(() -> {
            HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(UserHttp.server_url).getPort()), 0);
            replies.forEach((path, reply) -> other.createContext(path, x -> {
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
                x.close();
            }));
            other.start();
            try {
                step.run();
            } finally {
                other.stop(0);
            }
        });
    }

    /** Opens a screen while the back end is down, until it offers to retry; on return the back end is up for "Ya". */
    public static <T extends Activity> T launchWithoutServer(Class<T> cls, Intent intent) throws Exception {
        return withoutServer(() -> {
            T activity = launch(cls, intent);
            String gagal = activity.getString(R.string.dialog_error_gagalterhubungserver_title);
            assertTrue(screen(activity), waitFor(() -> texts(activity).contains(gagal), 10000));
            return activity;
        });
    }

    /** A POST as the app makes it (com.brixzen.request) to that path of the back end; returns its reply or the error. */
    public static String post(String path, Param... params) {
        String[] reply = new String[1];
        HttpRequest<String> request = new HttpRequest<>(true, UserHttp.server_url + path, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                reply[0] = response.toString();
            }

            @Override
            public void onError(String message) {
                reply[0] = message;
            }
        });
        request.addParameterListParam(Arrays.asList(params));
        request.execute();
        return reply[0];
    }

    /** What a user allows when the app asks, the push id as OneSignal's idsAvailable stores it, and the storage of a phone. */
    public static void preparePhone(String pushId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        UserData.gcmToken = pushId;
        UserData.gcmID = pushId;
        UserPref.setGCMId(pushId, app);
        // On a phone the public Pictures folder lies in external storage, which FileProvider serves;
        // Robolectric keeps them apart, and FileProvider caches its roots (each test has new folders).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs {@code step} while that folder can't be made in the public Pictures folder (storage the app may not write). */
    public static void withoutPictureFolder(String folder, Step step) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(pictures, folder);
        File away = new File(pictures, folder + ".away");
        File blocked = new File(pictures, "blocked");
        assertTrue(!dir.exists() || dir.renameTo(away));
        // As root every folder is writable: a link to a place under a plain file is what no mkdirs can make.
        assertTrue(blocked.createNewFile());
        Files.createSymbolicLink(dir.toPath(), new File(blocked, "x").toPath());
        try {
            step.run();
        } finally {
            Files.delete(dir.toPath());
            blocked.delete();
            away.renameTo(dir);
        }
    }

    /** Runs {@code step} on a phone whose clock now shows {@code hour} o'clock (its time zone chosen so). */
    public static void atHour(int hour, Step step) throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int offset = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        try {
            step.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The value of that parameter among those a form hands to the office picker (App.paramArrayList), or null. */
    public static Object handedOn(String name) {
        for (Param p : App.paramArrayList) {
            if (name.equals(ReflectionHelpers.getField(p, "name"))) {
                return ReflectionHelpers.getField(p, "value");
            }
        }
        return null;
    }

    /** The camera app that {@code from} started: it writes a photo where EXTRA_OUTPUT points and returns OK; returns that uri. */
    public static Uri photo(Activity from) throws Exception {
        return photo(from, from);
    }

    /** The same, the result going to {@code to}: the screen as it was recreated while the camera was open. */
    public static Uri photo(Activity from, Activity to) throws Exception {
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(context().getContentResolver().openOutputStream(out), Color.rgb(200, 120, 40));
        shadowOf(to).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return out;
    }

    /** A photo as a camera takes it (640 x 400, one colour) written as JPEG; closes the stream. */
    public static void jpeg(OutputStream out, int colour) throws IOException {
        Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        try (OutputStream o = out) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** A ready map, as Play services (which Robolectric lacks) hands it to onMapReady: each call on it goes to {@code calls}. */
    public static GoogleMap map(BiConsumer<String, Object[]> calls) {
        InvocationHandler h = (proxy, method, args) -> {
            calls.accept(method.getName(), args);
            Class<?> type = method.getReturnType();
            if (type == IObjectWrapper.class) {
                return ObjectWrapper.wrap(method.getName());
            }
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        };
        ClassLoader cl = AppDriver.class.getClassLoader();
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(cl, new Class<?>[]{ICameraUpdateFactoryDelegate.class}, h));
        BitmapDescriptorFactory.zza((zze) Proxy.newProxyInstance(cl, new Class<?>[]{zze.class}, h));
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(cl, new Class<?>[]{IGoogleMapDelegate.class}, h));
    }

    /** Whether the ImageView shows a picture of the stand-in (its pictures are 120 px wide). */
    public static boolean showsPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 120;
    }

    /** How many registrations of its MyBroadcastReceiver the screen or fragment {@code owner} now holds with LocalBroadcastManager. */
    public static int registrations(Object owner) {
        BroadcastReceiver receiver = ReflectionHelpers.getField(owner, "MyBroadcastReceiver");
        Map<BroadcastReceiver, List<?>> registered = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(context()), "mReceivers");
        return registered.containsKey(receiver) ? registered.get(receiver).size() : 0;
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Launches the activity that {@code from} started last (the screen the user now sees), or null. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Waits until {@code from} starts another screen (it may ask the back end first) and launches it. */
    public static Activity awaitFollow(Activity from) throws Exception {
        return open(awaitStarted(from));
    }

    /** Waits until {@code from} starts another screen and returns what it started. */
    public static Intent awaitStarted(Activity from) throws InterruptedException {
        assertTrue(screen(from), waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent next) throws ClassNotFoundException {
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for up to {@code ms}, until {@code done} holds; the main looper turns meanwhile. */
    public static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The visible texts of the activity and of the dialogs showing over it, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    /** The visible texts of one view (a list row, a fragment), top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity));
    }

    /** The texts of row {@code i} of a list, as the list's adapter draws it. */
    public static List<String> row(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    /** Taps row {@code i} of a list. */
    public static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** Scrolls the list in one stroke of a finger, a quarter of its height a step, to its end and back; each row shown on the way must pass {@code ok} (position, view). */
    public static void scrollThrough(ListView list, BiPredicate<Integer, View> ok) {
        for (int way : new int[]{1, -1}) {
            for (int n = 0; n < 100 && list.canScrollList(way); n++) {
                list.scrollListBy(way * list.getHeight() / 4);
                for (int c = 0; c < list.getChildCount(); c++) {
                    assertTrue("row " + (list.getFirstVisiblePosition() + c), ok.test(list.getFirstVisiblePosition() + c, list.getChildAt(c)));
                }
            }
        }
        idle();
    }

    /** Waits until the list of that id shows n rows, then lets paging run a while: it must stay at n. */
    public static ListView rows(Activity activity, int listId, int n) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId);
        assertTrue(screen(activity), waitFor(() -> list.getAdapter().getCount() == n, 10000));
        waitFor(() -> false, 2500);
        assertEquals(n, list.getAdapter().getCount());
        return list;
    }

    /** The menu of the screen's toolbar, as the user opens it. */
    public static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps that item of the screen's toolbar menu; false when the menu lacks it. */
    public static boolean menu(Activity activity, int id) {
        Menu menu = menu(activity);
        boolean shown = menu.findItem(id) != null;
        menu.performIdentifierAction(id, 0);
        idle();
        return shown;
    }

    /** The text that the screen shared last, through the chooser it started. */
    public static String shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The dialog shown last (android.app or support AlertDialog, or any other), or null. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog shown last. */
    public static void clickDialogButton(int which) {
        Dialog dialog = dialog();
        Button button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the EditText with that id and returns the activity, for chaining. */
    public static <T extends Activity> T type(T activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        return activity;
    }

    /** Taps the view with that id. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
