package com.jalvilia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalvilia.app.model.PayPalData;
import com.jalvilia.app.model.User;
import com.jalvilia.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/** What the host does for the app under Robolectric: backend, activity start, waiting, screens. */
public class Host {

    static {
        // a free port for the backend replacement of this JVM, set before Costanti reads it
        if (System.getProperty("jalvilia.backend.port") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("jalvilia.backend.port", String.valueOf(socket.getLocalPort()));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        BackendServer.start();
    }

    /** Runs the main looper (and its clock) until the condition holds, while background tasks finish. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's process state as at a fresh start: logged out, no filter, no open fragments. */
    public static void reset() {
        Costanti.USER_AUTH = null;
        Costanti.myFragList.clear();
        Costanti.payPalDataFilmPack = new PayPalData();
        Costanti.FILTER_TXT_TITLE = Costanti.FILTER_LANGUAGE = Costanti.FILTER_COUNTRIES = Costanti.FILTER_SUBTITLE = null;
        Costanti.FILTER_DIRECTORS = Costanti.FILTER_FESTIVAL = Costanti.FILTER_GENRES_VALUE = null;
        Costanti.FILTER_KEYWORDS_VALUE = Costanti.FILTER_ORDER = null;
        Costanti.FILTER_GENERES = Costanti.FILTER_KEYWORDS = null;
        Costanti.FILTER_YEAR = Costanti.FILTER_ORDER_ID = null;
    }

    /** A new account on the backend, logged in as the login screen leaves it (token saved, USER_AUTH set). */
    public static User login() {
        String email = "user" + System.nanoTime() + "@example.com";
        JsonObject u = new JsonObject();
        u.addProperty("name", "Test");
        u.addProperty("surname", "User");
        u.addProperty("email", email);
        u.addProperty("password", "secret12");
        User user = new Gson().fromJson(api("POST", Costanti.REGISTRATION, u.toString(), null), User.class);
        RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE)
                .edit().putString(Costanti.SHARED_USER_TOKEN, user.getMobiletoken()).commit();
        Costanti.USER_AUTH = user;
        return user;
    }

    /** A call to the backend as the app makes it; returns the body (or "HTTP code" when not 200). */
    public static String api(String method, String path, String body, String token) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL(Costanti.HOSTNAME + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(Costanti.AUTH.getBytes()));
            c.setRequestProperty("Content-Type", "application/json; utf-8");
            if (token != null) c.setRequestProperty(Costanti.PARAM_MOBILETOKEN, token);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) return "HTTP " + c.getResponseCode();
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** What a viewer reads at the address with these headers; the port is this JVM's backend's (the url_* strings name 8443). */
    public static String fetch(String address, Map<String, String> headers) throws IOException {
        URLConnection c = new URL(address.replace("localhost:8443", "localhost:" + System.getProperty("jalvilia.backend.port"))).openConnection();
        headers.forEach(c::setRequestProperty);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // an installed app is signed: the splash logs its signature's hash
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.jalvilia.app");
        if (info.signatures == null) info.signatures = new Signature[]{new Signature("0a1b2c3d")};
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started by " + from);
        try {
            return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
