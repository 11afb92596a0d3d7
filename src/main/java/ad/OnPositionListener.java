/*
 * Callback that receives the new current position as an int.
 */
package ad;

public interface OnPositionListener {
    void onPositionChanged(int currentPositon);
}
