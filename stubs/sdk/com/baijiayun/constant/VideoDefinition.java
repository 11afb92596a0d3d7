// Stand-in for the Baijiayun video player SDK: video definitions.
package com.baijiayun.constant;

public enum VideoDefinition {
    SD, HD, SHD, _720P, _1080P, Audio
}
