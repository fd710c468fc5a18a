package ru.pelraro.games.BattleCore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import graphapi.GraphServer;

import nativegame.NativeGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;
import ru.pelraro.games.BattleCore.social.SocialNetId;

/**
 * Starts the app as the launcher does, with the game's and the SDKs' state of an earlier test
 * cleared (the sandbox keeps static fields from test to test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final int FACEBOOK = SocialNetId.FACEBOOK.getId();

    protected ActivityController<BattleCoreActivity> controller;
    protected BattleCoreActivity activity;
    private ThreadPoolExecutor sdkWork;

    @Before
    public void clearState() throws Exception {
        NativeGame.calls.clear();
        NativeGame.needRequestVideo = false;
        Field receivers = SharedMessageDispatcher.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(SharedMessageDispatcher.getInstance())).clear();
        GraphServer.GRAPH.clear();
        GraphServer.FAILURES.clear();
        GraphServer.requested.clear();
        // The app's settings, which the SDK fetches once: app invites can be shown on the web.
        GraphServer.GRAPH.put("0", new JSONObject("{\"android_dialog_configs\":{\"data\":[{\"name\":"
                + "\"com.facebook.platform.action.request.APPINVITES_DIALOG|APP_INVITES_DIALOG\",\"url\":\"https://invites\",\"versions\":[20170417]}]}}"));
        // The SDK's background work runs on threads that idle() waits for.
        sdkWork = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        FacebookSdk.setExecutor(sdkWork);
        // Android grants the manifest's normal permissions at install; there is no advertising id
        // service, which the SDK would wait for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    protected void launch() {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    protected void launch(Intent intent) {
        controller = Robolectric.buildActivity(BattleCoreActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs what was posted to the main thread and waits for the GL thread's queue, until the SDK's
     * background work is done too.
     */
    protected void idle() {
        try {
            do {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                CountDownLatch done = new CountDownLatch(1);
                activity.runOnGLThread(done::countDown);
                done.await(5, TimeUnit.SECONDS);
            } while (sdkWork.getActiveCount() > 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected void send(String type, String parameter, String secondParameter) {
        SharedMessageDispatcher.getInstance().sendMessage(new SocialHelperMessage(type, FACEBOOK, parameter, secondParameter));
        idle();
    }

    /** The native calls of that name, in order, each as "name(arguments) on thread". */
    protected static List<String> calls(String name) {
        List<String> found = new ArrayList<>();
        for (String call : new ArrayList<>(NativeGame.calls)) {
            if (call.startsWith(name + "(")) {
                found.add(call);
            }
        }
        return found;
    }

    /** Whether a line of the log under this tag holds the text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the game saw this call, given with its thread or without. */
    protected static boolean called(String call) {
        for (String seen : new ArrayList<>(NativeGame.calls)) {
            if (seen.equals(call) || seen.startsWith(call + " on ")) {
                return true;
            }
        }
        return false;
    }
}
