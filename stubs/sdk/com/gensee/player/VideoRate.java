// Stand-in for the Gensee live/VOD SDK.
package com.gensee.player;

public enum VideoRate {
    RATE_LOW, RATE_NORMAL
}
