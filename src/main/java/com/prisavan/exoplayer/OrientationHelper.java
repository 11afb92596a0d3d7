/*
 * Wraps an OrientationDetector and passes each side change on to its own listener as a Direction,
 * together with the same screen orientation constant. enable and disable only start and stop the
 * detector.
 */
package com.prisavan.exoplayer;

import android.content.Context;

/**
 * 短视频播放器的转屏感知，方向用Direction表示
 */
public class OrientationHelper implements OrientationDetector.OrientationListener {

    public enum Direction {
        PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChanged(int rotation, Direction direction);
    }

    private final OrientationDetector detector;
    private final OrientationListener listener;

    public OrientationHelper(Context context, OrientationListener listener) {
        this.listener = listener;
        detector = new OrientationDetector(context, this);
    }

    public void enable() {
        detector.start();
    }

    public void disable() {
        detector.stop();
    }

    @Override
    public void onOrientationChanged(int orientation, OrientationDetector.Orientation side) {
        // The conversion goes by constant name. Direction must therefore keep a constant for every
        // name in OrientationDetector.Orientation, or valueOf throws IllegalArgumentException.
        listener.onOrientationChanged(orientation, Direction.valueOf(side.name()));
    }
}
