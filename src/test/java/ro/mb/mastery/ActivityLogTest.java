/*
 * Exercises the activity log screen: the day cards of the current month, the daily-goal badge, the
 * long-press menu's edit, duplicate and delete options, and the two nested day adapters bound on
 * their own. Each test stores its data through the services, opens the log from the drawer, and
 * reads the cards with texts(). The static helpers find the current month's list, pick a dialog
 * option, open the started form and bind an adapter, and they are shared by the checks that
 * follow.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ro.mb.mastery.activities.FormActivity;
import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.adapters.NestedActivitiesAdapter;
import ro.mb.mastery.adapters.NestedTransactionsAdapter;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;

/**
 * A very tall screen lets every day card that a check counts be laid out as a RecyclerView child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ActivityLogTest extends AppTest {

    /** A day of this month at 10:00. */
    static Date dayOfThisMonth(int day) {
        // The hour of 10 keeps the time well inside the chosen day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        return calendar.getTime();
    }

    /** The day cards of the current month's page of a pager screen (position 11). */
    static RecyclerView currentMonth(MainActivity activity) {
        // The container holds the pager screen, and its pages are child fragments.
        Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("PAGER_POSITION") == 11) {
                View list = page.getView().findViewById(R.id.rv_list);
                // Takes the page's rv_list, or rv_transactions when it has none, so the helper
                // serves both pager screens.
                return (RecyclerView) (list != null ? list : page.getView().findViewById(R.id.rv_transactions));
            }
        }
        throw new AssertionError("no page of this month");
    }

    @Test
    public void theLogShowsTheMonthByDayNewestFirst() {
        MainActivity main = startMain();
        Skill skill = saveSkill(main, "Guitar", 1);
        saveActivity(main, skill, 30, dayOfThisMonth(1));
        saveActivity(main, skill, 20, dayOfThisMonth(2));
        // Forty days before day 1 lies in an earlier month, so this activity must not show on this
        // page.
        saveActivity(main, skill, 10, new Date(dayOfThisMonth(1).getTime() - 40L * 24 * 3600 * 1000));
        openDrawerItem(main, R.id.nav_activity);

        RecyclerView days = currentMonth(main);
        // One card per day that has activity: days 1 and 2.
        assertEquals(2, days.getChildCount());
        // Newest first, so day 02 is the first child.
        assertEquals("02", texts(days.getChildAt(0)).get(0));
        List<String> first = texts(days.getChildAt(1));
        assertEquals("01", first.get(0));
        // Texts 3 to 5 of the card are the skill name, the description and the minutes.
        assertEquals(Arrays.asList("Guitar", "30 minutes of Guitar", "30 min."), first.subList(3, 6));
    }

    @Test
    public void theBadgeShowsOnADayThatReachesTheDailyGoal() {
        MainActivity main = startMain();
        Skill skill = saveSkill(main, "Guitar", 1);
        saveActivity(main, skill, 59, dayOfThisMonth(1));
        saveActivity(main, skill, 60, dayOfThisMonth(2));
        // With daily cards newest first, child 0 is day 3 at 61 minutes, child 1 is day 2 at 60
        // and child 2 is day 1 at 59; only the last misses the badge.
        saveActivity(main, skill, 61, dayOfThisMonth(3));
        openDrawerItem(main, R.id.nav_activity);

        RecyclerView days = currentMonth(main);
        assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.iv_daily_goal).getVisibility());
        assertEquals(View.VISIBLE, days.getChildAt(1).findViewById(R.id.iv_daily_goal).getVisibility());
        assertEquals(View.INVISIBLE, days.getChildAt(2).findViewById(R.id.iv_daily_goal).getVisibility());
    }

    /** Long-presses the day's first activity and picks an option of the dialog. */
    static void pickOption(MainActivity main, int option) {
        // The first child is the newest day card, and its entries list is searched for the first
        // activity.
        RecyclerView entries = (RecyclerView) currentMonth(main).getChildAt(0).findViewById(R.id.rv_entries);
        // The long press is consumed, so releasing it doesn't also pick the row.
        assertTrue(entries.getChildAt(0).performLongClick());
        idle();
        // The options dialog; the tests use 0 for edit, 1 for duplicate and 2 for delete.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks a list row by position, with the position also passed as the id; no row view is
        // needed.
        dialog.getListView().performItemClick(null, option, option);
        idle();
    }

    static FormActivity openForm(MainActivity main) {
        // The menu choice only records the intent under Robolectric, so the form is built here
        // from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FormActivity form = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        idle();
        return form;
    }

    @Test
    public void editSavesTheActivityAndRewritesItsTransaction() {
        MainActivity main = startMain();
        // A coin multiplier of 2 makes the 30-minute income worth 60 coins.
        Activity activity = saveActivity(main, saveSkill(main, "Guitar", 2), 30, dayOfThisMonth(1));
        openDrawerItem(main, R.id.nav_activity);
        pickOption(main, 0);

        FormActivity form = openForm(main);
        // The edit form opens filled with the stored amount.
        assertEquals("30", ((EditText) form.findViewById(R.id.et_amount)).getText().toString());
        ((EditText) form.findViewById(R.id.et_amount)).setText("50");
        shadowOf(form).clickMenuItem(R.id.action_save);

        // 50 minutes at multiplier 2 must give a single transaction of 100 coins, replacing the
        // 60.
        assertEquals(50, main.getActivityService().getActivityById(activity.getId()).getAmount());
        JsonObject byActivity = new JsonObject();
        byActivity.addProperty("activity.id", activity.getId());
        List<Transaction> transactions = main.getTransactionService().filterTransactions(byActivity);
        assertEquals(1, transactions.size());
        assertEquals(100, transactions.get(0).getAmount());
    }

    @Test
    public void duplicateStoresASecondActivity() {
        MainActivity main = startMain();
        Activity activity = saveActivity(main, saveSkill(main, "Guitar", 1), 30, dayOfThisMonth(1));
        openDrawerItem(main, R.id.nav_activity);
        pickOption(main, 1);

        FormActivity form = openForm(main);
        ((EditText) form.findViewById(R.id.et_amount)).setText("15");
        shadowOf(form).clickMenuItem(R.id.action_save);

        // The original stays at 30, a second activity of 15 is added, and with multiplier 1 the
        // balance is 30 + 15.
        assertEquals(30, main.getActivityService().getActivityById(activity.getId()).getAmount());
        assertEquals(2, main.getActivityService().filterActivities(new JsonObject()).size());
        assertEquals(45, main.getTransactionService().getBalance());
    }

    @Test
    public void deleteRemovesTheActivityAndItsTransaction() {
        MainActivity main = startMain();
        Activity activity = saveActivity(main, saveSkill(main, "Guitar", 1), 30, dayOfThisMonth(1));
        openDrawerItem(main, R.id.nav_activity);
        pickOption(main, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(main.getActivityService().getActivityById(activity.getId()));
        // The only transaction was that activity's income, so none may remain.
        assertEquals(0, main.getTransactionService().filterTransactions(new JsonObject()).size());
        // The day card disappears with its last activity.
        assertEquals(0, currentMonth(main).getChildCount());
    }

    static RecyclerView bind(MainActivity main, RecyclerView.Adapter<?> adapter) {
        // A lone list set as the window's content lets an adapter be tested away from its screen;
        // idle lets it lay out.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        main.setContentView(list);
        idle();
        return list;
    }

    @Test
    public void theNestedAdaptersBindTheDayCards() {
        MainActivity main = startMain();
        Skill skill = saveSkill(main, "Guitar", 1);
        Activity early = saveActivity(main, skill, 10, dayOfThisMonth(1));
        Activity late = saveActivity(main, skill, 20, dayOfThisMonth(2));

        // Keyed by day of month. Key 2 shows first, so the adapter lists the newest day on top.
        HashMap<Long, List<Activity>> activityDays = new HashMap<>();
        activityDays.put(1L, Arrays.asList(early));
        activityDays.put(2L, Arrays.asList(late));
        RecyclerView activities = bind(main, new NestedActivitiesAdapter(main, activityDays, null));
        assertEquals("02", texts(activities.getChildAt(0)).get(0));
        // Text 5 of the card is the entry's minutes.
        assertEquals("20 min.", texts(activities.getChildAt(0)).get(5));

        HashMap<Integer, List<Transaction>> transactionDays = new HashMap<>();
        // Both incomes go under one day, so a single card shows them.
        transactionDays.put(1, main.getTransactionService().filterTransactions(new JsonObject()));
        RecyclerView transactions = bind(main, new NestedTransactionsAdapter(main, transactionDays));
        // Each transaction row reads skill, kind and signed coins: 10 and 20 minutes at multiplier
        // 1.
        assertEquals(Arrays.asList("Guitar", "Income", "+10 coins", "Guitar", "Income", "+20 coins"),
                texts(transactions.getChildAt(0)).subList(3, 9));
    }
}
