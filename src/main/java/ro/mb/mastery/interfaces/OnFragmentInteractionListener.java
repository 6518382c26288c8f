/*
 * Callback through which a component asks its host to show another fragment.
 */
package ro.mb.mastery.interfaces;

import android.support.v4.app.Fragment;

public interface OnFragmentInteractionListener {
    void onFragmentChangeInteraction(Fragment newFragment);
}
