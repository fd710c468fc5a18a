package ru.pelraro.games.BattleCore.modules.supersonic;

/**
 * Rewarded video state. The SDK is not started, so both flags stay false.
 */
public class SupersonicRewardedVideoListener {

    private boolean inited = false;
    private boolean videoAvailable = false;

    public boolean isInited() {
        return inited;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }
}
