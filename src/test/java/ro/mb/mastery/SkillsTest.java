/*
 * Robolectric tests of the skill form and of the icon and category pickers it starts for a result,
 * plus static helpers that other tests reuse to type into fields and pick an icon or category. A
 * pick goes like this: tap the form's button, build the picker from the intent the form queued,
 * tap a cell in the picker, then pass the picker's result code and intent back to the form with
 * returnResult. The tests then read skill rows through skillRow and check the stored skill and its
 * initial activity through the services. The alert test pins down the order in which a new skill's
 * fields are checked.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ro.mb.mastery.activities.FormActivity;
import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.activities.PickCategoriesActivity;
import ro.mb.mastery.activities.PickIconsActivity;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Skill;

@RunWith(RobolectricTestRunner.class)
public class SkillsTest extends AppTest {

    /** Hands the picker's result back to the form. */
    static void returnResult(AppCompatActivity form, AppCompatActivity picker) {
        // The picker must already be finishing, having set its result. The request is taken from
        // the form's queue, not peeked, which is why openIconPicker and pickCategory only peek at
        // it. Passing it back with the picker's code and intent runs the form's result handling,
        // and idle lets posted UI work finish before the caller reads the form.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Taps the form's pick button and starts the picker from the exact intent the form queued, so
     * the request's extras reach the picker.
     */
    static PickIconsActivity openIconPicker(AppCompatActivity form) {
        form.findViewById(R.id.btn_pick_icon).performClick();
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(PickIconsActivity.class.getName(), request.getComponent().getClassName());
        ActivityController<PickIconsActivity> controller = Robolectric.buildActivity(PickIconsActivity.class, request);
        // The calling activity is set before setup so it is already in place while the picker's
        // lifecycle runs and when it later sets its result.
        shadowOf(controller.get()).setCallingActivity(form.getComponentName());
        controller.setup();
        idle();
        return controller.get();
    }

    /** The icon cells of the "default" folder's page. */
    static RecyclerView defaultIcons(PickIconsActivity picker) {
        // Finds the page whose "icon_pack" argument is "default"; it throws AssertionError instead
        // of returning null when no page matches.
        for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
            if ("default".equals(page.getArguments().getString("icon_pack"))) {
                return (RecyclerView) page.getView().findViewById(R.id.rv_icons);
            }
        }
        throw new AssertionError("no page of the default icons");
    }

    /**
     * The index counts laid-out cells of the default page; the tests expect 2 to be the music icon
     * and 3 the sport icon.
     */
    static void pickIcon(AppCompatActivity form, int index) {
        PickIconsActivity picker = openIconPicker(form);
        defaultIcons(picker).getChildAt(index).performClick();
        returnResult(form, picker);
    }

    /**
     * Follows the same flow as pickIcon, but for the category list; the index follows list order,
     * for example 0 for General and 1 for Hobbies in the editing test.
     */
    static void pickCategory(AppCompatActivity form, int index) {
        form.findViewById(R.id.btn_pick_category).performClick();
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        PickCategoriesActivity picker = Robolectric.buildActivity(PickCategoriesActivity.class, request).setup().get();
        idle();
        ((RecyclerView) picker.findViewById(R.id.rv_list)).getChildAt(index).performClick();
        returnResult(form, picker);
    }

    /**
     * Replaces the field's whole text, so typing "" clears it; the view must be an EditText or the
     * cast fails.
     */
    static void type(AppCompatActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reopens the skills page on each call so the row is rebuilt from stored data; the index is a
     * laid-out child.
     */
    static List<String> skillRow(MainActivity main, int index) {
        openDrawerItem(main, R.id.nav_skills);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        return texts(list.getChildAt(index));
    }

    @Test
    public void theIconPickerListsTheIconsAndReturnsTheTappedOne() {
        MainActivity main = startMain();
        openDrawerItem(main, R.id.nav_skills);
        main.findViewById(R.id.fab_add).performClick();
        FormActivity form = ActivityLogTest.openForm(main);
        PickIconsActivity picker = openIconPicker(form);

        RecyclerView icons = defaultIcons(picker);
        // The default pack is expected to hold four icons; tapping a cell must finish with
        // RESULT_OK and put that icon's path in the "path" extra.
        assertEquals(4, icons.getAdapter().getItemCount());
        icons.getChildAt(2).performClick();
        assertEquals(Global.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("default/icon_music.png", shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aNewSkillShowsInTheListWithItsLevel() {
        MainActivity main = startMain();
        openDrawerItem(main, R.id.nav_skills);
        main.findViewById(R.id.fab_add).performClick();
        FormActivity form = ActivityLogTest.openForm(main);
        type(form, R.id.et_name, "Guitar");
        // Initial progress is entered in hours: 5 becomes the 300 minutes asserted below (5 × 60).
        type(form, R.id.et_initial_progress, "5");
        pickIcon(form, 2);
        pickCategory(form, 0);
        ((Spinner) form.findViewById(R.id.spinner_coin_multiplier)).setSelection(3);
        // Spinner position 3 is expected to give a coin multiplier of 2.0; the editing test
        // expects position 2 for a skill saved with 1, and position 4 for 4.0.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertTrue(form.isFinishing());

        List<String> row = skillRow(main, 0);
        // The row holds name, level title, the time total ("05 HOURS" for 300 minutes) and a
        // number.
        assertEquals(List.of("Guitar", "Novice", "05 HOURS", "11"), row);
        Skill skill = main.getSkillService().getSkills().first();
        assertEquals("default/icon_music.png", skill.getImage());
        assertEquals("General", skill.getCategory().getName());
        assertEquals(2.0, skill.getCoinMultiplier(), 0);
        // The initial progress is stored as the skill's initial activity, with amount and
        // experience both equal to 300.
        Activity initial = main.getActivityService().getInitialActivityBySkillId(skill.getId());
        assertEquals(300, initial.getAmount());
        assertEquals(300, initial.getExperience());
    }

    @Test
    public void eachMissingFieldOfANewSkillGivesItsAlert() {
        MainActivity main = startMain();
        openDrawerItem(main, R.id.nav_skills);
        main.findViewById(R.id.fab_add).performClick();
        FormActivity form = ActivityLogTest.openForm(main);

        // Each step fills only what the last alert asked for. Category is checked before name,
        // then the initial amount (reached through the create button), then the icon.
        List<String> alerts = new ArrayList<>();
        shadowOf(form).clickMenuItem(R.id.action_save);
        alerts.add(TimerTest.alertMessage());
        pickCategory(form, 0);
        shadowOf(form).clickMenuItem(R.id.action_save);
        alerts.add(TimerTest.alertMessage());
        type(form, R.id.et_name, "Guitar");
        form.findViewById(R.id.btn_create_skill).performClick();
        alerts.add(TimerTest.alertMessage());
        type(form, R.id.et_initial_progress, "1");
        shadowOf(form).clickMenuItem(R.id.action_save);
        alerts.add(TimerTest.alertMessage());

        assertEquals(List.of("Choose a category!", "Enter a name for the skill!", "Enter initial amount!", "Pick an icon!"), alerts);
        // None of the failed saves may store a skill.
        assertEquals(0, main.getSkillService().getSkillCount());
    }

    @Test
    public void editingASkillChangesItsFields() {
        MainActivity main = startMain();
        // A second category is added so that pickCategory(form, 1) has Hobbies to choose after
        // General.
        Category hobbies = new Category();
        hobbies.setId(UUID.randomUUID().toString());
        hobbies.setName("Hobbies");
        hobbies.setImage("default/icon_book.png");
        main.getCategoryService().saveEntity(hobbies);
        Skill skill = saveSkill(main, "Guitar", 1);
        // copyFromRealm yields a detached copy, so setInitial can change it outside a Realm write
        // transaction; saveEntity then writes it back, marking the 120-minute activity as the
        // skill's initial progress.
        Activity initial = main.getUserRealm().copyFromRealm(saveActivity(main, skill, 120, new Date()));
        initial.setInitial(true);
        main.getActivityService().saveEntity(initial);
        openDrawerItem(main, R.id.nav_skills);
        ((RecyclerView) main.findViewById(R.id.rv_list)).getChildAt(0).performClick();

        FormActivity form = ActivityLogTest.openForm(main);
        // 120 minutes show as "2" hours, and a skill saved with 1 puts the multiplier spinner at
        // position 2.
        assertEquals("2", ((TextView) form.findViewById(R.id.et_initial_progress)).getText().toString());
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinner_coin_multiplier)).getSelectedItemPosition());
        type(form, R.id.et_name, "Bass");
        type(form, R.id.et_initial_progress, "3");
        pickCategory(form, 1);
        ((Spinner) form.findViewById(R.id.spinner_coin_multiplier)).setSelection(4);
        shadowOf(form).clickMenuItem(R.id.action_save);

        Skill edited = main.getSkillService().getSkillById(skill.getId());
        assertEquals("Bass", edited.getName());
        assertEquals("Hobbies", edited.getCategory().getName());
        assertEquals(4.0, edited.getCoinMultiplier(), 0);
        // 3 hours replace the initial amount with 180 minutes; a skill count of 1 shows the edit
        // did not create a copy.
        assertEquals(180, main.getActivityService().getInitialActivityBySkillId(skill.getId()).getAmount());
        assertEquals(1, main.getSkillService().getSkillCount());
    }

    @Test
    public void levelAndProgressAtAThreshold() {
        MainActivity main = startMain();
        Skill skill = saveSkill(main, "Guitar", 1);
        // With 10 minutes logged, the progress bar is expected to be empty.
        saveActivity(main, skill, 10, new Date());
        assertEquals(List.of("Guitar", "Novice", "10 MINUTES", "02"), skillRow(main, 0));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        assertEquals(0, ((RoundCornerProgressBar) list.getChildAt(0).findViewById(R.id.pb_progress)).getProgress(), 0);

        // 290 more minutes make 300 in total, which places the skill in the band the comment below
        // describes.
        saveActivity(main, skill, 290, new Date());
        skillRow(main, 0);
        // skillRow reopened the page, so the list is looked up again instead of reusing the old
        // reference.
        list = (RecyclerView) main.findViewById(R.id.rv_list);
        // 300 of the band from 268 (level 10) to 310 (level 11)
        assertEquals(77, ((RoundCornerProgressBar) list.getChildAt(0).findViewById(R.id.pb_progress)).getProgress(), 0);
    }
}
