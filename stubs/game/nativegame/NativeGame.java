/*
 * Robolectric shadows that replace the native methods shown here, so none of them runs game code.
 * Each passes its call through call, which logs it under the tag NativeGame and appends it to
 * calls as "name(arguments) on thread". The three methods with a result return whatever the test
 * last stored in registrationTimestamp, characterLevel or needRequestVideo, which start at 0, 0
 * and false.
 */
package nativegame;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ru.pelraro.games.BattleCore.JniBridge;
import ru.pelraro.games.BattleCore.StatisticsManager;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;
import ru.pelraro.games.BattleCore.modules.fyber.FyberHelper;
import ru.pelraro.games.BattleCore.modules.supersonic.SuperSonicHelper;
import ru.pelraro.games.BattleCore.social.FacebookConnector;

/**
 * Stand-in for the native game (the engine and the C++ game are not rebuilt): Robolectric shadows
 * of every native method of the project, listed in robolectric.properties. Each call is logged
 * under the tag NativeGame and kept in order, as "name(arguments) on thread"; the methods that
 * return a value answer the game's state that the runner set.
 */
public final class NativeGame {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static int registrationTimestamp;
    public static int characterLevel;
    public static boolean needRequestVideo;

    private static void call(String name, Object... arguments) {
        StringBuilder text = new StringBuilder(name).append('(');
        for (int index = 0; index < arguments.length; index++) {
            text.append(index > 0 ? ", " : "").append(arguments[index]);
        }
        String call = text.append(") on ").append(Thread.currentThread().getName()).toString();
        Log.i("NativeGame", call);
        calls.add(call);
    }

    @Implements(JniBridge.class)
    public static class ShadowJniBridge {
        @Implementation
        protected static void permissionGranted(int permissionType) {
            call("permissionGranted", permissionType);
        }

        @Implementation
        protected static void setSocialNetState(int socialNetId, int state) {
            call("setSocialNetState", socialNetId, state);
        }

        @Implementation
        protected static void setSocialNetUserId(int socialNetId, String userId, String token) {
            call("setSocialNetUserId", socialNetId, userId, token);
        }

        @Implementation
        protected static void setFriendsIds(int socialNetId, String ids) {
            call("setFriendsIds", socialNetId, ids);
        }

        @Implementation
        protected static void friendsWasInvitedEx(int socialNetId, String ids) {
            call("friendsWasInvitedEx", socialNetId, ids);
        }

        @Implementation
        protected static void setPostShared(int socialNetId, String post, boolean shared) {
            call("setPostShared", socialNetId, post, shared);
        }
    }

    @Implements(StatisticsManager.class)
    public static class ShadowStatisticsManager {
        @Implementation
        protected static void enableAdmanShowcase(boolean enable) {
            call("enableAdmanShowcase", enable);
        }

        @Implementation
        protected static void showedStaticAdvert() {
            call("showedStaticAdvert");
        }
    }

    @Implements(FBTrackingModule.class)
    public static class ShadowFBTrackingModule {
        @Implementation
        protected static int getRegistrationTimestamp() {
            call("getRegistrationTimestamp");
            return registrationTimestamp;
        }

        @Implementation
        protected static int getCharacterLevel() {
            call("getCharacterLevel");
            return characterLevel;
        }
    }

    @Implements(FyberHelper.class)
    public static class ShadowFyberHelper {
        @Implementation
        protected static void offerWallAvailabilityChanged(boolean available) {
            call("offerWallAvailabilityChanged", available);
        }

        @Implementation
        protected static void videoAvailabilityChanged(boolean available) {
            call("videoAvailabilityChanged", available);
        }

        @Implementation
        protected static boolean needRequestVideo() {
            call("needRequestVideo");
            return needRequestVideo;
        }
    }

    @Implements(SuperSonicHelper.class)
    public static class ShadowSuperSonicHelper {
        @Implementation
        protected static void videoViewed() {
            call("videoViewed");
        }

        @Implementation
        protected static void videoAvailabilityChanged(boolean available) {
            call("videoAvailabilityChanged", available);
        }
    }

    @Implements(FacebookConnector.class)
    public static class ShadowFacebookConnector {
        @Implementation
        protected static void setActionFromFacebook(String actionName) {
            call("setActionFromFacebook", actionName);
        }
    }
}
