package ru.pelraro.games.BattleCore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nativegame.NativeGame;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Before
    public void clearState() throws Exception {
        NativeGame.calls.clear();
        NativeGame.needRequestVideo = false;
        Field receivers = SharedMessageDispatcher.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(SharedMessageDispatcher.getInstance())).clear();
        AccessToken.a(null);
        GraphRequest.GRAPH.clear();
        GraphRequest.FAILURES.clear();
        GraphRequest.requests = 0;
        com.facebook.applinks.a_2.deferredUrl = null;
    }

    protected void launch() {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    protected void launch(Intent intent) {
        controller = Robolectric.buildActivity(BattleCoreActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** Runs what was posted to the main thread, then waits for the GL thread's queue. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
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
