package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;

import com.facebook.a.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.NativeGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.TutorialCompleteMessage;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;

public class AnalyticsTest extends AppTestBase {

    private static final int DAY = 24 * 60 * 60;

    /** The events logged since the last call. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(g.TAG)) {
            if (!item.msg.startsWith("activated")) {
                events.add(item.msg);
            }
        }
        ShadowLog.clear();
        return events;
    }

    @Test
    public void tutorialAndLevelAreLogged() {
        launch();
        SharedMessageDispatcher.getInstance().sendMessage(new TutorialCompleteMessage());
        FBTrackingModule.logLevel(12);
        assertEquals(Arrays.asList("fb_mobile_tutorial_completion {}", "fb_mobile_level_achieved {fb_level=12}"), events());
    }

    @Test
    public void purchaseIsLoggedByTheAgeOfTheRegistration() {
        launch();
        String sku = "ru.pelraro.games.battlecore.crystals_550";
        int now = (int) (ShadowSystem.currentTimeMillis() / 1000L);
        NativeGame.characterLevel = 7;
        NativeGame.registrationTimestamp = now - 2 * DAY;
        events();
        FBTrackingModule.logPurchase(sku);
        assertEquals(Arrays.asList("fb_mobile_purchase 4.99 {fb_currency=USD}", "PurchasesAll 4.99 {fb_currency=USD, fb_level=7}",
                "Purchases28D 4.99 {fb_currency=USD, fb_level=7}", "Purchases7D 4.99 {fb_currency=USD, fb_level=7}"), events());

        NativeGame.registrationTimestamp = now - DAY;
        FBTrackingModule.logPurchase(sku);
        assertEquals(5, events().size());
        NativeGame.registrationTimestamp = now - 28 * DAY - 1;
        FBTrackingModule.logPurchase(sku);
        assertEquals(2, events().size());

        FBTrackingModule.logPurchase("unknown");
        FBTrackingModule.logPurchase(null);
        assertEquals(0, events().size());
    }
}
