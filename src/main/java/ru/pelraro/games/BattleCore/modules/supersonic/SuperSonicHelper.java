/*
 * Holds the ad listeners for the offerwall and for rewarded video. init keeps the user id only
 * when the API level is above 10 and an app key is given. The show calls log the request, and
 * video availability is read from the rewarded-video listener. The two native methods are
 * implemented in native code.
 */
package ru.pelraro.games.BattleCore.modules.supersonic;

import android.os.Build;
import android.util.Log;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public final class SuperSonicHelper {

    private SupersonicOfferwallListener offerwallListener = new SupersonicOfferwallListener();
    private SupersonicRewardedVideoListener rewardedVideoListener = new SupersonicRewardedVideoListener();
    String user = null;

    public void init(String appKey, String userId) {
        if (Build.VERSION.SDK_INT > 10 && appKey != null) {

            this.user = userId;
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void showOfferWall() {
        Log.d(BattleCoreActivity.TAG, "SuperSonic showOfferWall");
    }

    public void showRewardedVideo() {
        Log.d(BattleCoreActivity.TAG, "SuperSonic showRewardedVideo");
    }

    public boolean isVideoAvailable() {
        Log.d(BattleCoreActivity.TAG, "SuperSonic isVideoAvailable");
        // This is true only when the listener reports that it is initialised and that a video is
        // ready. The first check short-circuits the second.
        return rewardedVideoListener.isInited() && rewardedVideoListener.isVideoAvailable();
    }

    public static native void videoViewed();
    public static native void videoAvailabilityChanged(boolean available);
}
