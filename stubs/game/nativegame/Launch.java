package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

/**
 * Stand-in for the host that starts the app (the device and the engine are not rebuilt): launches
 * the manifest's launcher activity under Robolectric, through create, start and resume, and prints
 * the app's log and the native calls it made. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launching " + launcher.getComponent().flattenToShortString());
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(activityClass, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch glThreadDone = new CountDownLatch(1);
        BattleCoreActivity.getActivity().runOnGLThread(glThreadDone::countDown);
        glThreadDone.await(5, TimeUnit.SECONDS);
        System.out.println("Native calls made by the app:");
        for (String call : NativeGame.calls) {
            System.out.println("  " + call);
        }
    }
}
