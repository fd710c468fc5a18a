/*
 * Launches the app through the shared test base, then checks the native calls it recorded. It also
 * checks that a login request from the user starts an activity for result with the Facebook SDK's
 * login request code.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;

import nativegame.NativeGame;

import org.junit.Test;

import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

public class StartTest extends AppTestBase {

    @Test
    public void launchJoinsThePartsAndReportsToTheGame() {
        launch();

        assertTrue(NativeGame.calls.toString(), called("setSocialNetState(" + FACEBOOK + ", 0)"));
        // The thread suffix lets this pass only when the call ran on a thread named GLThread.
        assertTrue(NativeGame.calls.toString(), called("enableAdmanShowcase(true) on GLThread"));

        send(SocialHelperMessage.LOGIN_REQUEST_FROM_USER, null, null);
        assertEquals(RequestCodeOffset.Login.toRequestCode(), shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
