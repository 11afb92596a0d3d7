/*
 * Callback taking a show flag and a flag for manual change.
 */
package ad;

public interface OnToggleListener {
    void onToggle(boolean show, boolean byManual);
}
