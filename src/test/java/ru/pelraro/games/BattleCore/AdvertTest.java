/*
 * Robolectric tests of the advert helpers driven through a launched BattleCoreActivity: the static
 * advert is reported once per load, the Fyber offer wall is requested only after a delay and shown
 * once, and rewarded video prefers another advert before Fyber. Native calls are read from
 * NativeGame.calls, each with the thread it came on.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fyber.g.d;
import com.fyber.g.h;

import java.time.Duration;

import nativegame.NativeGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ru.pelraro.games.BattleCore.modules.fyber.FyberHelper;

public class AdvertTest extends AppTestBase {

    /**
     * Advances the main looper's clock so posts due within millis run, then idle drains the GL
     * thread and SDK work.
     */
    private void passTime(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    @Test
    public void staticAdvertShowsOncePerLoad() {
        launch();
        assertTrue(called("enableAdmanShowcase(true) on GLThread"));
        PiligrimHelperStaticAdvert advert = StatisticsManager.getPiligrimHelperStaticAdvert();
        advert.showAdvert();
        idle();
        // The first show uses up the loaded advert, so a second showAdvert reports nothing more.
        assertFalse(advert.isReady());
        advert.showAdvert();
        idle();
        assertEquals(1, calls("showedStaticAdvert").size());
        assertTrue(called("showedStaticAdvert() on GLThread"));
    }

    @Test
    public void offerWallIsRequestedAfterFifteenSecondsAndShownOnce() {
        launch();
        FyberHelper fyber = activity.getFyberHelper();
        // An empty app id gives no availability report even after fifteen seconds.
        fyber.init("", "token", "user");
        passTime(15_000);
        assertTrue(calls("offerWallAvailabilityChanged").isEmpty());

        fyber.init("app", "token", "user");
        passTime(14_000);
        fyber.onStart();
        // onStart comes 14,000 ms after init and 999 more ms pass, 14,999 in all, so nothing is
        // reported yet.
        passTime(999);
        assertTrue(calls("offerWallAvailabilityChanged").isEmpty());
        passTime(20_000);
        assertEquals(1, calls("offerWallAvailabilityChanged").size());
        assertTrue(called("offerWallAvailabilityChanged(true) on GLThread"));

        fyber.showOfferWall();
        // A second call while the wall is open starts no second activity.
        fyber.showOfferWall();
        IntentForResult offerWall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(d.ACTION, offerWall.intent.getAction());
        assertEquals(2301, offerWall.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        NativeGame.calls.clear();
        // After the wall's result, availability is expected to go false and then true again, in
        // that order.
        shadowOf(activity).receiveResult(offerWall.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(calls("offerWallAvailabilityChanged").toString(), calls("offerWallAvailabilityChanged").get(0).startsWith("offerWallAvailabilityChanged(false)"));
        assertTrue(calls("offerWallAvailabilityChanged").get(1).startsWith("offerWallAvailabilityChanged(true)"));
    }

    @Test
    public void rewardedVideoPrefersTheMrgsAdvertThenFyber() {
        // Set before launch; with it, launch alone already reports video as available, before
        // Fyber is initialised.
        NativeGame.needRequestVideo = true;
        launch();
        assertTrue(called("videoAvailabilityChanged(true) on GLThread"));
        FyberHelper fyber = activity.getFyberHelper();
        fyber.showRewardedVideo();
        idle();
        assertTrue(called("videoAvailabilityChanged(false) on GLThread"));
        // Showing reports the video used up without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        NativeGame.calls.clear();
        fyber.init("app", "token", "user");
        passTime(15_000);
        assertTrue(called("videoAvailabilityChanged(true) on GLThread"));
        fyber.showRewardedVideo();
        IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(h.ACTION, video.intent.getAction());
        assertEquals(2302, video.requestCode);
        // The aborted status must reach the log under the app's tag.
        shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_ABORTED"));
        assertTrue(logged(BattleCoreActivity.TAG, "FyberHelper RewardedVideo aborted : CLOSE_ABORTED"));
    }
}
