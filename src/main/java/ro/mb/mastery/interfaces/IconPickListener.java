/*
 * Callback that hands the host the String image value of a picked icon.
 */
package ro.mb.mastery.interfaces;

public interface IconPickListener {
    void onIconPicked(String image);
}
