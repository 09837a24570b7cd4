/*
 * Callback given a single flag saying whether something was switched on or off.
 */
package iptv.draw;

public interface ToggleListener {
    void onToggle(boolean enabled);
}
