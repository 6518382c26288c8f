/*
 * Robolectric tests of the timer page and of the activity form it opens, with the Joda clock
 * pinned so elapsed times are exact. After each clock move the tests call updateTimer by hand to
 * refresh the display, and they read the timer's state from the activity's private preferences.
 * Saving from the timer pauses it and starts CreateActivityActivity with the elapsed minutes. That
 * form needs a skill returned by PickSkillsActivity and a non-empty amount; on save it stores an
 * activity plus an income transaction linked to it. alertMessage is the shared way for tests to
 * read the text of the last dialog shown.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ro.mb.mastery.activities.CreateActivityActivity;
import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.activities.PickSkillsActivity;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.fragments.TimerFragment;

@RunWith(RobolectricTestRunner.class)
public class TimerTest extends AppTest {
    /**
     * A fixed base instant in epoch milliseconds; each test gives times as seconds after it.
     */
    private static final long T0 = 1700000000000L;

    @After
    public void realTime() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Pins the clock at T0 plus the given seconds; for example, at(61) fixes it 61,000 ms after
     * T0.
     */
    private static void at(long seconds) {
        DateTimeUtils.setCurrentMillisFixed(T0 + seconds * 1000);
    }

    @Test
    public void theTimerStartsPausesResumesAndResets() {
        MainActivity activity = startMain();
        openDrawerItem(activity, R.id.nav_timer);
        TimerFragment timer = (TimerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TextView time = (TextView) activity.findViewById(R.id.tvTime);
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);

        at(0);
        activity.findViewById(R.id.fab_play_pause).performClick();
        // 3725 s is 1 h, 2 min and 5 s, which gives "01:02:05".
        at(3725);
        timer.updateTimer();
        assertEquals("01:02:05", time.getText().toString());
        // The expected progress is 5 / 0.6 ≈ 8.33, which equals the 5 leftover seconds as a
        // percentage of a 60-second minute.
        assertEquals(5 / 0.6f, ((CircularProgressBar) activity.findViewById(R.id.circularProgressBar)).getProgress(), 0.01);

        activity.findViewById(R.id.fab_play_pause).performClick();
        assertEquals("PAUSED", preferences.getString("timer_state", null));
        // While paused, 275 seconds pass, and the display must not change.
        at(4000);
        timer.updateTimer();
        assertEquals("01:02:05", time.getText().toString());

        // The third tap resumes at 4000; at 4010 only those 10 s are added, giving 3735 s, shown
        // as "01:02:15".
        activity.findViewById(R.id.fab_play_pause).performClick();
        at(4010);
        timer.updateTimer();
        assertEquals("01:02:15", time.getText().toString());

        // Reset must zero the display, set the state to STOPPED and remove the start-time key.
        activity.findViewById(R.id.btnReset).performClick();
        timer.updateTimer();
        assertEquals("00:00:00", time.getText().toString());
        assertEquals("STOPPED", preferences.getString("timer_state", null));
        assertFalse(preferences.contains("timer_start"));
    }

    @Test
    public void saveOpensTheActivityFormWithTheMinutes() {
        MainActivity activity = startMain();
        openDrawerItem(activity, R.id.nav_timer);
        TimerFragment timer = (TimerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        at(0);
        activity.findViewById(R.id.fab_play_pause).performClick();
        // 61 s have elapsed, and the expected duration is 2, so a partial minute counts as a whole
        // one.
        at(61);
        timer.updateTimer();
        activity.findViewById(R.id.btnSave).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateActivityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("extra_duration", 0));
        // Saving must leave the timer paused.
        assertEquals("PAUSED", activity.getPreferences(Context.MODE_PRIVATE).getString("timer_state", null));

        // A form built from the same intent must prefill the amount with that minute count, as
        // text.
        CreateActivityActivity form = Robolectric.buildActivity(CreateActivityActivity.class, started).setup().get();
        assertEquals("2", ((EditText) form.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void savingTheFormStoresTheActivityAndItsIncome() {
        MainActivity main = startMain();
        // The skill is detached with copyFromRealm so its experience multiplier can be set outside
        // a write transaction, then saved back.
        Skill skill = main.getUserRealm().copyFromRealm(saveSkill(main, "Guitar", 2));
        skill.setExperienceMultiplier(1.5);
        main.getSkillService().saveEntity(skill);

        Intent intent = new Intent(main, CreateActivityActivity.class).putExtra("extra_duration", 45);
        CreateActivityActivity form = Robolectric.buildActivity(CreateActivityActivity.class, intent).setup().get();
        form.findViewById(R.id.btn_pick_skill).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PickSkillsActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the form's request; tapping the first skill must finish it with
        // RESULT_OK.
        ActivityController<PickSkillsActivity> picker = Robolectric.buildActivity(PickSkillsActivity.class, pick).setup();
        idle();
        RecyclerView skills = (RecyclerView) picker.get().findViewById(R.id.rv_list);
        skills.getChildAt(0).performClick();
        assertTrue(picker.get().isFinishing());
        assertEquals(Global.RESULT_OK, shadowOf(picker.get()).getResultCode());
        // The picker's result is delivered back through receiveResult with the same request
        // intent.
        shadowOf(form).receiveResult(pick, Global.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        ((EditText) form.findViewById(R.id.et_description)).setText("Scales");
        shadowOf(form).clickMenuItem(R.id.action_save);

        Activity saved = form.getActivityService().filterActivities(new JsonObject()).first();
        // Expected values: amount 45; experience 45 × 1.5 = 67.5, stored as 67; income 90 = 45 ×
        // 2, the 2 passed to saveSkill. The shared activity id and creation time tie the income to
        // the activity.
        assertEquals(45, saved.getAmount());
        assertEquals(67, saved.getExperience());
        assertEquals("Scales", saved.getDescription());
        assertEquals("Guitar", saved.getSkill().getName());
        Transaction income = form.getTransactionService().filterTransactions(new JsonObject()).first();
        assertEquals(90, income.getAmount());
        assertEquals(saved.getId(), income.getActivity().getId());
        assertEquals(saved.getCreatedAt(), income.getCreatedAt());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anEmptyAmountOrNoSkillGivesAnAlert() {
        MainActivity main = startMain();
        Skill skill = saveSkill(main, "Guitar", 1);
        CreateActivityActivity form = Robolectric.buildActivity(CreateActivityActivity.class,
                new Intent(main, CreateActivityActivity.class).putExtra("extra_duration", 5)).setup().get();
        // No skill has been chosen yet, so the skill check fires first.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("You must pick a skill!", alertMessage());

        form.findViewById(R.id.btn_pick_skill).performClick();
        // The skill id is fed straight back as a result instead of running the picker, which is
        // enough to pass the skill check.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Global.RESULT_OK,
                new Intent().putExtra("skillId", skill.getId()));
        ((EditText) form.findViewById(R.id.et_amount)).setText("");
        // The amount was cleared, so the amount check now fires.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("You must enter the amount in minutes!", alertMessage());

        // A failed save must store nothing and keep the form open.
        assertEquals(0, form.getActivityService().filterActivities(new JsonObject()).size());
        assertFalse(form.isFinishing());
    }

    static String alertMessage() {
        // idle runs first so that a dialog shown from posted work exists; only the latest dialog
        // is read, so each call must directly follow the action whose alert it checks.
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
