package com.galratix.games.android.dxp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galratix.games.android.dxp.common.util.AppStoreUtil;
import com.galratix.games.android.dxp.stub.DxpApiStubServer;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Starts the DXP stand-in behind the develop host, and waits for what the library answers. */
public final class UnityTestSupport {
    /** The develop environment's host, which startServer sends to the stand-in. */
    public static final String HOST = "http://develop-api.example";
    private static final long TIMEOUT_MS = 10000;

    private UnityTestSupport() {
    }

    /** Starts the stand-in on a free port and sends the code's plain-http requests to it. */
    public static DxpApiStubServer startServer(String consumerKey) throws IOException {
        DxpApiStubServer server = new DxpApiStubServer(0, consumerKey);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** GET on the develop host, as a user's browser would reach it. */
    public static String get(String pathAndQuery) throws IOException {
        try (InputStream in = new URL(HOST + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Runs the main looper until Unity has received a message for the method; returns it. */
    public static String[] awaitMessage(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.sentMessages) {
                for (String[] message : UnityPlayer.sentMessages) {
                    if (message[1].equals(method)) {
                        UnityPlayer.sentMessages.remove(message);
                        return message;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Unity received no message for " + method);
    }

    /** Runs the main looper until the activity starts another one; returns its intent. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing was started");
    }

    /** Installs the store app, with a launcher activity for its top screen. */
    public static void installStoreApp(Activity activity) {
        PackageInfo store = new PackageInfo();
        store.packageName = AppStoreUtil.STORE_APP_NAME;
        shadowOf(activity.getPackageManager()).installPackage(store);
        ComponentName main = new ComponentName(AppStoreUtil.STORE_APP_NAME, AppStoreUtil.STORE_APP_NAME + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }
}
