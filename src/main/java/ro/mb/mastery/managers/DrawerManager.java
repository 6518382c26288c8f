/*
 * Wires an activity's toolbar, DrawerLayout and NavigationView into a navigation drawer whose menu
 * items switch the activity's main fragment or open settings. The constructor stores the views and
 * requires the activity to implement OnFragmentInteractionListener. setup should then be called
 * once, because each call adds another header view and shows the starting fragment again. setup
 * first attaches a hamburger toggle that refreshes the options menu whenever the drawer settles
 * open or closed. It then fills the header with the stored username, installs the item listener
 * and finally shows ActivityPagerFragment as the starting screen.
 */
package ro.mb.mastery.managers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ro.mb.mastery.R;
import ro.mb.mastery.activities.SettingsActivity;
import ro.mb.mastery.fragments.ActivityPagerFragment;
import ro.mb.mastery.fragments.CategoriesFragment;
import ro.mb.mastery.fragments.ProductsFragment;
import ro.mb.mastery.fragments.SkillsFragment;
import ro.mb.mastery.fragments.TimerFragment;
import ro.mb.mastery.fragments.TransactionsPagerFragment;
import ro.mb.mastery.fragments.TrendsFragment;
import ro.mb.mastery.fragments.WebViewFragment;
import ro.mb.mastery.interfaces.OnFragmentInteractionListener;

/**
 * Manages the NavigationDrawer & its options menu.
 */
public class DrawerManager {
    /**
     * Host activity; the same object is stored in mListener after the cast in the constructor.
     */
    private AppCompatActivity mActivity;
    /**
     * May be null, in which case setupDrawerLayout skips the home button settings.
     */
    private ActionBar mActionBar;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    /**
     * Same object as mActivity, seen through OnFragmentInteractionListener; every fragment change
     * in the drawer goes through it.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Passed to ActionBarDrawerToggle so that the toggle icon is placed in this toolbar.
     */
    private Toolbar mToolbar;

    /**
     * Constructor for the DrawerManager class.
     *
     * @param activity the activity from where is used
     * @param mActionBar the action bar of the activity from where is used
     * @param mDrawerLayout the drawer layout of the activity from where is used
     * @param mNavigationView the navigation view of the activity from where is used
     * @param toolbar the toolbar of the activity from where is used
     */
    public DrawerManager(AppCompatActivity activity, ActionBar mActionBar, DrawerLayout mDrawerLayout, NavigationView mNavigationView, Toolbar toolbar) {
        this.mActivity = activity;
        this.mActionBar = mActionBar;
        this.mDrawerLayout = mDrawerLayout;
        this.mNavigationView = mNavigationView;
        this.mToolbar = toolbar;

        // The cast happens at construction, so a host that does not implement the interface fails
        // here, with a message naming the activity, rather than on the first menu tap.
        try {
            this.mListener = (OnFragmentInteractionListener) mActivity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(mActivity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Lays out the toggle before the content, and the content step ends by swapping in the first
     * fragment through mListener.
     */
    public void setup() {
        // setup the drawer layout
        setupDrawerLayout();

        // setup navigation drawer menu content
        setupDrawerContent();
    }

    /**
     * Sets the initial state of the drawer layout.
     */
    private void setupDrawerLayout() {
        // display the hamburger button
        if (mActionBar != null) {
            // Enabling home-as-up and the home button lets the toolbar show the toggle's drawer
            // icon.
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
        }

        // the drawer toggle is the hamburger button in the toolbar
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {
            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {
                // The superclass call keeps the toggle icon in step with the drawer's closed
                // state.
                super.onDrawerClosed(view);
                mActivity.supportInvalidateOptionsMenu();  // creates call to onPrepareOptionsMenu()
            }

            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                // The superclass call keeps the toggle icon in step with the drawer's open state.
                super.onDrawerOpened(drawerView);
                mActivity.supportInvalidateOptionsMenu();  // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // syncState is posted so it runs after the layout pass, when the drawer's open or
                // closed state is settled and the icon can match it.
                mDrawerToggle.syncState();
            }
        });
        // Registering the toggle as the drawer listener is what triggers the onDrawerOpened and
        // onDrawerClosed overrides above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Sets the initial state of the drawer content.
     */
    private void setupDrawerContent() {
        // The header shows the username saved in default shared preferences, or Unnamed when no
        // value is stored under that key.
        final String user = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("username", "Unnamed");
        // Inflated with a null parent because addHeaderView attaches the view itself, and the lint
        // warning about that is suppressed.
        @SuppressLint("InflateParams") View navHeader = LayoutInflater.from(mActivity).inflate(R.layout.drawer_header, null);
        final TextView name = (TextView) navHeader.findViewById(R.id.name);
        name.setText(user);
        mNavigationView.addHeaderView(navHeader);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Every fragment item builds a fresh fragment on each tap and hands it to
                        // the host, which decides how to show it.
                        switch (menuItem.getItemId()) {
                            case R.id.nav_timer: {
                                final Fragment fragment = TimerFragment.newInstance();
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_activity: {
                                final Fragment fragment = ActivityPagerFragment.newInstance();
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_skills: {
                                final Fragment fragment = SkillsFragment.newInstance();
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_trends: {
                                final Fragment fragment = TrendsFragment.newInstance();
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_categories: {
                                final Fragment fragment = CategoriesFragment.newInstance();
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_shop: {
                                final Fragment fragment = ProductsFragment.newInstance();
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_transactions: {
                                final Fragment fragment = TransactionsPagerFragment.newInstance();
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            // The changelog, help and acknowledgments pages share one fragment
                            // class and differ only in the key string passed to newInstance.
                            case R.id.nav_changelog: {
                                final Fragment fragment = WebViewFragment.newInstance("changelog");
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_help: {
                                final Fragment fragment = WebViewFragment.newInstance("help");
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            case R.id.nav_acknowledgments: {
                                final Fragment fragment = WebViewFragment.newInstance("acknowledgments");
                                mListener.onFragmentChangeInteraction(fragment);
                                break;
                            }
                            // Settings is a separate activity, so it is started with an Intent
                            // instead of going through the listener.
                            case R.id.nav_settings: {
                                final Intent intent = new Intent(mActivity, SettingsActivity.class);
                                mActivity.startActivity(intent);
                                break;
                            }
                            // An unknown item id changes nothing, but it still closes the drawer
                            // and is reported as handled.
                            default: {
                                break;
                            }
                        }
                        // Close drawer when an item is selected
                        mDrawerLayout.closeDrawers();
                        // Returning true tells the NavigationView to show the tapped item as
                        // selected.
                        return true;
                    }
                }
        );

        // The starting screen is the activity pager, requested as soon as the drawer content is
        // ready.
        final Fragment fragment = ActivityPagerFragment.newInstance();
        mListener.onFragmentChangeInteraction(fragment);
    }
}
