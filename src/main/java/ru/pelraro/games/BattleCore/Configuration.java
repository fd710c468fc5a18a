/*
 * Fixed app settings: the Facebook deep link URL and a static table from each in-app SKU to its
 * USD price, filled once when the class loads; a SKU not in the table maps to null.
 */
package ru.pelraro.games.BattleCore;

import java.util.HashMap;

public class Configuration {

    public static final String FB_DEEP_LINK_URL = "battlecore://start";

    private static final HashMap<String, Double> skuToPrice = new HashMap<String, Double>();

    static {
        skuToPrice.put("ru.pelraro.games.battlecore.crystals_100", 0.99);
        skuToPrice.put("ru.pelraro.games.battlecore.crystals_550", 4.99);
        skuToPrice.put("ru.pelraro.games.battlecore.crystals_1200", 9.99);
    }

    /**
     * The in-app SKUs with their prices in USD.
     */
    public static HashMap<String, Double> getSkuToPrice() {
        return skuToPrice;
    }
}
