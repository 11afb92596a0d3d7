/*
 * Maps a live module's short title to its icon; the title is never read.
 */
package app.util;

import com.prisavan.R;

/**
 * The icon of a live module, chosen by its short title; the app ships one module icon, so every
 * title gets it.
 */
public class ModuleIconMapper {

    public static int getIconRes(String shortTitle) {
        return R.mipmap.image_default_item_video_module;
    }
}
