// Stand-in for the Gensee live/VOD SDK.
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING, MEETING
}
