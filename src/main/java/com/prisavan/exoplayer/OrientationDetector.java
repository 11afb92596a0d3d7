/*
 * Turns raw sensor degrees into one of four sides and reports to the listener only when the side
 * changes, together with the matching ActivityInfo screen orientation. start enables the sensor
 * only when the device can detect orientation. stop disables it and forgets the last side, so the
 * first valid reading after the next start is always reported.
 */
package com.prisavan.exoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 重力感应转屏：手机方向变到另一边时回调，附带该方向对应的屏幕方向常量
 */
public class OrientationDetector extends OrientationEventListener {

    public enum Orientation {
        PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChanged(int orientation, Orientation side);
    }

    private final OrientationListener listener;
    /**
     * Last reported side. It is null before the first report and after stop, so the next valid
     * reading always reaches the listener.
     */
    private Orientation current;

    public OrientationDetector(Context context, OrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    public void start() {
        if (canDetectOrientation())
            enable();
    }

    public void stop() {
        disable();
        current = null;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // The platform sends ORIENTATION_UNKNOWN when the device lies nearly flat; such readings
        // keep the last side.
        if (degrees == ORIENTATION_UNKNOWN)
            return;
        // 靠近各边30度以内才算转到那一边
        Orientation side;
        int screen;
        // Examples: 350 or 10 degrees give PORTRAIT, 270 gives LANDSCAPE with
        // SCREEN_ORIENTATION_LANDSCAPE, 180 gives REVERSE_PORTRAIT, and 90 gives
        // REVERSE_LANDSCAPE.
        if (degrees <= 30 || degrees >= 330) {
            side = Orientation.PORTRAIT;
            screen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees >= 240 && degrees <= 300) {
            side = Orientation.LANDSCAPE;
            screen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees >= 150 && degrees <= 210) {
            side = Orientation.REVERSE_PORTRAIT;
            screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (degrees >= 60 && degrees <= 120) {
            side = Orientation.REVERSE_LANDSCAPE;
            screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            // Readings between the zones, such as 45 or 135, change nothing, so the last side
            // holds until the device clearly reaches another one.
            return;
        }
        if (side != current) {
            current = side;
            listener.onOrientationChanged(screen, side);
        }
    }
}
