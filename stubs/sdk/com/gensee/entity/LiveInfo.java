// Stand-in for the Gensee live/VOD SDK.
package com.gensee.entity;

public class LiveInfo {
}
