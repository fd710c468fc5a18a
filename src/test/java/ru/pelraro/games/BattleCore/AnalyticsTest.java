/*
 * Robolectric tests of the Facebook app events that FBTrackingModule logs, read back from the
 * SDK's debug log: tutorial completion and level, and purchases split by how long ago the player
 * registered.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import nativegame.NativeGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.TutorialCompleteMessage;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;

public class AnalyticsTest extends AppTestBase {

    /**
     * Seconds in a day, 86,400, since registration timestamps are in seconds like now.
     */
    private static final int DAY = 24 * 60 * 60;

    /** The SDK logs each app event that it creates. */
    @Before
    public void logAppEvents() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /**
     * The events logged since the last call, but for the SDK's own, each as its name, its value if
     * it has one, and its parameters.
     */
    private static List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (!item.msg.startsWith("Created app event '")) {
                continue;
            }
            // Drops the fixed prefix and the closing quote, leaving the event's JSON object.
            JSONObject event = new JSONObject(item.msg.substring("Created app event '".length(), item.msg.length() - 1));
            TreeMap<String, Object> parameters = new TreeMap<>();
            for (String key : (Iterable<String>) event::keys) {
                // Keys starting with an underscore are SDK fields; the TreeMap sorts the rest, so
                // a printout reads {fb_currency=USD, fb_level=7} every time.
                if (!key.startsWith("_")) {
                    parameters.put(key, event.get(key));
                }
            }
            // The SDK's own activate-app events are skipped, since launch alone logs them.
            if (!event.getString("_eventName").startsWith("fb_mobile_activate_app")) {
                events.add(event.getString("_eventName") + (event.has("_valueToSum") ? " " + event.get("_valueToSum") : "") + " " + parameters);
            }
        }
        // Clearing makes each call return only events logged after the previous one.
        ShadowLog.clear();
        return events;
    }

    @Test
    public void tutorialAndLevelAreLogged() throws Exception {
        launch();
        SharedMessageDispatcher.getInstance().sendMessage(new TutorialCompleteMessage());
        FBTrackingModule.logLevel(12);
        assertEquals(Arrays.asList("fb_mobile_tutorial_completion {}", "fb_mobile_level_achieved {fb_level=12}"), events());
    }

    @Test
    public void purchaseIsLoggedByTheAgeOfTheRegistration() throws Exception {
        launch();
        String sku = "ru.pelraro.games.battlecore.crystals_550";
        int now = (int) (ShadowSystem.currentTimeMillis() / 1000L);
        NativeGame.characterLevel = 7;
        NativeGame.registrationTimestamp = now - 2 * DAY;
        // Discards the events logged during launch.
        events();
        FBTrackingModule.logPurchase(sku);
        // 4.99 comes from the price table for crystals_550; with registration two days ago, four
        // events are expected.
        assertEquals(Arrays.asList("fb_mobile_purchase 4.99 {fb_currency=USD}", "PurchasesAll 4.99 {fb_currency=USD, fb_level=7}",
                "Purchases28D 4.99 {fb_currency=USD, fb_level=7}", "Purchases7D 4.99 {fb_currency=USD, fb_level=7}"), events());

        NativeGame.registrationTimestamp = now - DAY;
        FBTrackingModule.logPurchase(sku);
        // One day after registration one more event is expected, five in all.
        assertEquals(5, events().size());
        NativeGame.registrationTimestamp = now - 28 * DAY - 1;
        FBTrackingModule.logPurchase(sku);
        // One second past 28 days, only two events remain.
        assertEquals(2, events().size());

        FBTrackingModule.logPurchase("unknown");
        FBTrackingModule.logPurchase(null);
        // A SKU not in the price table, or null, logs nothing.
        assertEquals(0, events().size());
    }
}
