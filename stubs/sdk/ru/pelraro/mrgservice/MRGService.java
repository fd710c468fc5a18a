package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.advertising.MRGSAdvert;

/**
 * Stand-in for the MRGS service: hands out one shared advert and makes new ones.
 */
public class MRGService {

    private static final MRGService instance = new MRGService();

    private final MRGSAdvert advertising = new MRGSAdvert();

    public static MRGService instance() {
        return instance;
    }

    public MRGSAdvert getMRGSAdvertising() {
        return advertising;
    }

    public MRGSAdvert createMRGSAdvertising(boolean flag) {
        return new MRGSAdvert();
    }
}
