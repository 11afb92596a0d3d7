/*
 * Lists the disk cache modes; RESULT is the only one.
 */
package cache;

/**
 * Which images a loader keeps on disk: RESULT keeps the transformed ones.
 */
public enum CacheStrategy {
    RESULT
}
