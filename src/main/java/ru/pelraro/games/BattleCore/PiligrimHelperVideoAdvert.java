/*
 * Manages its own video advertising instance created through MRGService, separate from the shared
 * one. The ready flag becomes true only when loading succeeds and false on a load error or after a
 * show, and showAdvert returns early while it is false. Each of the three callbacks tells the
 * activity's helper through videoAvailabilityChanged, so the helper can re-read isReady.
 */
package ru.pelraro.games.BattleCore;

import android.util.Log;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.advertising.MRGSAdvert;

public class PiligrimHelperVideoAdvert implements MRGSAdvert.LoadDelegate, MRGSAdvert.ShowDelegate {

    private MRGSAdvert videoAdvertising;
    private boolean ready = false;

    public void init() {
        Log.d(BattleCoreActivity.TAG, "Piligrim video advert init");
        // Each init call creates a new instance and replaces the previous one in videoAdvertising.
        videoAdvertising = MRGService.instance().createMRGSAdvertising(true);
        videoAdvertising.setLoadDelegate(this);
        videoAdvertising.setShowDelegate(this);
        videoAdvertising.loadContent();
    }

    public boolean isReady() {
        return ready;
    }

    public void showAdvert() {
        // Until the load callback sets ready, this returns early, so videoAdvertising is never
        // used before init.
        if (!isReady()) {
            Log.d(BattleCoreActivity.TAG, "Piligrim video advert not ready, can't show");
            return;
        }
        Log.d(BattleCoreActivity.TAG, "Piligrim video advert show");
        videoAdvertising.showContent();
    }

    @Override
    public void onAdvertisingLoaded() {
        Log.d(BattleCoreActivity.TAG, "Piligrim video advert loaded");
        ready = true;
        BattleCoreActivity.getActivity().getFyberHelper().videoAvailabilityChanged();
    }

    @Override
    public void onAdvertisingLoadingError() {
        Log.d(BattleCoreActivity.TAG, "Piligrim video advert load failed");
        ready = false;
        BattleCoreActivity.getActivity().getFyberHelper().videoAvailabilityChanged();
    }

    @Override
    public void onAdvertisingFinished(boolean showResult) {
        Log.d(BattleCoreActivity.TAG, "Piligrim video advert showed with result : " + showResult);
        // Cleared whether or not the show succeeded.
        ready = false;
        BattleCoreActivity.getActivity().getFyberHelper().videoAvailabilityChanged();
    }
}
