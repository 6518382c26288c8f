/*
 * Checks the main screen at start and the navigation drawer. The first check prints the toolbar
 * title, the drawer header and the screen's texts, then expects the default header name, the
 * activity pager as the first screen and the current month's label in it. The second taps each
 * drawer item in turn, checks which fragment fills the container and that the toolbar title fits
 * without an ellipsis. The settings item is the exception: it starts SettingsActivity instead of
 * swapping the fragment.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.activities.SettingsActivity;
import ro.mb.mastery.fragments.ActivityPagerFragment;
import ro.mb.mastery.fragments.CategoriesFragment;
import ro.mb.mastery.fragments.ProductsFragment;
import ro.mb.mastery.fragments.SkillsFragment;
import ro.mb.mastery.fragments.TimerFragment;
import ro.mb.mastery.fragments.TransactionsPagerFragment;
import ro.mb.mastery.fragments.TrendsFragment;
import ro.mb.mastery.fragments.WebViewFragment;

/**
 * The app's start; run alone (mvn test -Dtest=AppStartTest) it prints what the window shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void startShowsTheDrawerAndTheActivityLog() {
        MainActivity activity = startMain();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        TextView name = (TextView) navigationView.getHeaderView(0).findViewById(R.id.name);
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("Drawer header: " + name.getText());
        System.out.println("Screen: " + texts(screen.getView()));

        assertEquals("Unnamed", name.getText().toString());
        assertTrue(screen instanceof ActivityPagerFragment);
        assertEquals("Activity", toolbar.getTitle().toString());
        // The pager labels the current month in MM/yyyy form, so that label must be among the
        // shown texts.
        assertTrue(texts(screen.getView()).contains(new SimpleDateFormat("MM/yyyy").format(new Date())));
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        MainActivity activity = startMain();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Parallel arrays: item i must open screen i.
        int[] items = {R.id.nav_timer, R.id.nav_activity, R.id.nav_skills, R.id.nav_trends,
                R.id.nav_categories, R.id.nav_shop, R.id.nav_transactions, R.id.nav_help};
        Class<?>[] screens = {TimerFragment.class, ActivityPagerFragment.class, SkillsFragment.class,
                TrendsFragment.class, CategoriesFragment.class, ProductsFragment.class,
                TransactionsPagerFragment.class, WebViewFragment.class};
        for (int i = 0; i < items.length; i++) {
            openDrawerItem(activity, items[i]);
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            ArrayList<View> titles = new ArrayList<>();
            // Finds the TextView that draws the current title.
            toolbar.findViewsWithText(titles, toolbar.getTitle(), View.FIND_VIEWS_WITH_TEXT);
            TextView title = (TextView) titles.get(0);
            // A pending layout would leave getLayout stale, so the title must be laid out first.
            assertFalse(title.isLayoutRequested());
            // No ellipsized characters on the first line means the whole title fits.
            assertEquals(0, title.getLayout().getEllipsisCount(0));
        }
        openDrawerItem(activity, R.id.nav_settings);
        // Settings is an activity, so it shows up as the next started intent rather than in the
        // container.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
