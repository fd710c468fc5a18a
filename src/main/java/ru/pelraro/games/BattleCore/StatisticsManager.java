package ru.pelraro.games.BattleCore;

/**
 * Holds the static and the video advert; the native side shows them through the getters.
 */
public class StatisticsManager {

    private static PiligrimHelperStaticAdvert piligrimHelperStaticAdvert;
    private static PiligrimHelperVideoAdvert piligrimHelperVideoAdvert;

    /**
     * The video advert's callbacks reach FyberHelper, so the activity must hold it before this.
     */
    static void initAdverts() {
        piligrimHelperStaticAdvert = new PiligrimHelperStaticAdvert();
        piligrimHelperVideoAdvert = new PiligrimHelperVideoAdvert();
        piligrimHelperStaticAdvert.init();
        piligrimHelperVideoAdvert.init();
    }

    public static PiligrimHelperStaticAdvert getPiligrimHelperStaticAdvert() {
        return piligrimHelperStaticAdvert;
    }

    public static PiligrimHelperVideoAdvert getPiligrimHelperVideoAdvert() {
        return piligrimHelperVideoAdvert;
    }

    public static native void enableAdmanShowcase(boolean enable);

    public static native void showedStaticAdvert();
}
