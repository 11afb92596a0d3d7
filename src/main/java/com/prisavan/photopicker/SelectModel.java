/*
 * Passed to the picker by ordinal, so constant order matters.
 */
package com.prisavan.photopicker;

/**
 * 图片选择模式：单选或多选
 */
public enum SelectModel {
    SINGLE, MULTI
}
