package com.facebook.share.widget;

/**
 * Stand-in for the Facebook SDK's app invite dialog (shrunk name a_2).
 */
public class a_2 {

    /** Whether app invites can be shown: they can. */
    public static boolean e() {
        return true;
    }
}
