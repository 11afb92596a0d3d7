package transitions;

/**
 * How a loaded image is brought on screen; the loader hands none (null) for an immediate one.
 */
public interface Transition<R> {
}
