/*
 * Loads the HTML asset named by the fragment's argument into a WebView built in code, and on each
 * resume titles the screen with that name, capitalized.
 */
package ro.mb.mastery.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the app's asset page of the given name (help, changelog, acknowledgments).
 */
public class WebViewFragment extends Fragment {
    /**
     * Bundle key of the page name; newInstance writes it and both lifecycle methods read it.
     */
    private static final String ARG_NAME = "page_name";

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(String name) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl("file:///android_asset/" + getArguments().getString(ARG_NAME) + ".html");
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = getArguments().getString(ARG_NAME);
        // "help" becomes "Help". The name must be non-empty for the first-letter substring.
        getActivity().setTitle(name.substring(0, 1).toUpperCase() + name.substring(1));
    }
}
