package ru.pelraro.mrgservice.advertising;

import android.util.Log;

/**
 * Stand-in for the MRGS advert: a load succeeds at once, and a show ends at once as shown.
 */
public class MRGSAdvert {

    public interface LoadDelegate {
        void onAdvertisingLoaded();

        void onAdvertisingLoadingError();
    }

    public interface ShowDelegate {
        void onAdvertisingFinished(boolean showResult);
    }

    private LoadDelegate loadDelegate;
    private ShowDelegate showDelegate;

    public void setLoadDelegate(LoadDelegate loadDelegate) {
        this.loadDelegate = loadDelegate;
    }

    public void setShowDelegate(ShowDelegate showDelegate) {
        this.showDelegate = showDelegate;
    }

    public void loadContent() {
        Log.d("MRGS", "advert loaded");
        loadDelegate.onAdvertisingLoaded();
    }

    public void showContent() {
        Log.d("MRGS", "advert shown");
        showDelegate.onAdvertisingFinished(true);
    }
}
