/*
 * Checks that SuperSonicHelper.init keeps the user only when it gets an app key and that no video
 * is available after init. It also checks that showOfferWall and showRewardedVideo together write
 * two log lines under the activity's tag, the second being "SuperSonic showRewardedVideo".
 */
package ru.pelraro.games.BattleCore.modules.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.games.BattleCore.AppTestBase;
import ru.pelraro.games.BattleCore.BattleCoreActivity;

public class SuperSonicTest extends AppTestBase {

    @Test
    public void userIsKeptOnlyWithAnAppKeyAndRequestsAreLogged() {
        launch();
        SuperSonicHelper superSonic = activity.getSuperSonicHelper();
        superSonic.init(null, "user");
        assertNull(superSonic.user);
        superSonic.init("key", "user");
        assertEquals("user", superSonic.user);
        assertFalse(superSonic.isVideoAvailable());

        // Clearing the log first makes the count of two cover only these two calls, not whatever
        // launch and init logged.
        ShadowLog.clear();
        superSonic.showOfferWall();
        superSonic.showRewardedVideo();
        assertEquals(2, ShadowLog.getLogsForTag(BattleCoreActivity.TAG).size());
        assertEquals("SuperSonic showRewardedVideo", ShadowLog.getLogsForTag(BattleCoreActivity.TAG).get(1).msg);
    }
}
