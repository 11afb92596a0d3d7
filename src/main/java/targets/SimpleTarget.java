/*
 * Base class for an image load result; subclasses must handle success, and handling failure is
 * optional.
 */
package targets;

import transitions.Transition;

/**
 * Receives a loaded image instead of an ImageView.
 */
public abstract class SimpleTarget<T> {

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onLoadFailed() {
    }
}
