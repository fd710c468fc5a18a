package com.fyber.ads;

/**
 * Stand-in for the Fyber SDK's ad format (shrunk name b).
 */
public enum b {
    OFFER_WALL,
    REWARDED_VIDEO
}
