/*
 * Wraps the shared advertising object from MRGService: init registers this class for load and show
 * callbacks and starts loading. The ready flag is set only by the load callback and cleared on
 * error or after showing, and showAdvert does nothing until it is set. A load success enables the
 * showcase in StatisticsManager, and a finished show is reported to it; both calls run on the GL
 * thread.
 */
package ru.pelraro.games.BattleCore;

import android.util.Log;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.advertising.MRGSAdvert;

class PiligrimHelperStaticAdvert implements MRGSAdvert.LoadDelegate, MRGSAdvert.ShowDelegate {

    private boolean ready = false;

    /**
     * Delegates are set before loadContent so that a load completing quickly still reaches this
     * object.
     */
    public void init() {
        Log.d(BattleCoreActivity.TAG, "Piligrim static advert init");
        MRGService.instance().getMRGSAdvertising().setLoadDelegate(this);
        MRGService.instance().getMRGSAdvertising().setShowDelegate(this);
        MRGService.instance().getMRGSAdvertising().loadContent();
    }

    public boolean isReady() {
        return ready;
    }

    public void showAdvert() {
        // False before init and after each show, so calls at those times only log.
        if (!isReady()) {
            Log.d(BattleCoreActivity.TAG, "Piligrim static advert not ready, can't show");
            return;
        }
        Log.d(BattleCoreActivity.TAG, "Piligrim static advert show");
        MRGService.instance().getMRGSAdvertising().showContent();
    }

    @Override
    public void onAdvertisingLoaded() {
        Log.d(BattleCoreActivity.TAG, "Piligrim static advert loaded");
        ready = true;
        // StatisticsManager is called on the GL thread, and any exception it throws is logged
        // there rather than passed back to the advertising callback.
        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsManager.enableAdmanShowcase(true);
                } catch (Exception e) {
                    Log.e(BattleCoreActivity.TAG, e != null && e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }

    @Override
    public void onAdvertisingLoadingError() {
        Log.d(BattleCoreActivity.TAG, "Piligrim static advert load failed");
        ready = false;
    }

    @Override
    public void onAdvertisingFinished(boolean showResult) {
        Log.d(BattleCoreActivity.TAG, "Piligrim static advert showed with result : " + showResult);
        // Cleared whether or not the show succeeded.
        ready = false;
        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsManager.showedStaticAdvert();
                } catch (Exception e) {
                    Log.e(BattleCoreActivity.TAG, e != null && e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }
}
