/*
 * Shared base of the Robolectric tests. Before each test it clears the DatabaseConfigManager
 * singleton, so the next getInstance builds a new manager. Helpers start MainActivity and drain
 * the main looper, tap drawer items, collect shown texts, and store skills and activities through
 * a RealmHolder's services the way the app does. DatabaseTest also calls newDatabase directly to
 * act out a restart of the app.
 */
package ro.mb.mastery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.interfaces.RealmHolder;
import ro.mb.mastery.managers.DatabaseConfigManager;

/**
 * Helpers of the tests: each test starts with a new DatabaseConfigManager on its own files dir.
 */
public abstract class AppTest {

    @Before
    public void newDatabase() throws Exception {
        // The static field is reached by reflection, and the null receiver in set works because
        // the field is static.
        Field instance = DatabaseConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, such as fragment transactions and layout,
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity startMain() {
        // setup drives the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a drawer item, as the user does. */
    public static void openDrawerItem(MainActivity activity, int id) {
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        // Runs the item's action as a tap does; idle then lets the screen swap finish.
        navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The texts of the shown text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing and its children are skipped too, for both INVISIBLE and
        // GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so the indices used in tests count only views that show text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, children in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static Skill saveSkill(RealmHolder holder, String name, double coinMultiplier) {
        Skill skill = new Skill();
        skill.setId(UUID.randomUUID().toString());
        skill.setName(name);
        skill.setImage("default/icon_book.png");
        // Needs at least one category; on a new database that is the seeded General one.
        skill.setCategory(holder.getCategoryService().getAllCategories().first());
        skill.setExperienceMultiplier(1.0);
        skill.setCoinMultiplier(coinMultiplier);
        holder.getSkillService().saveEntity(skill);
        // Read back from the service, so callers hold the stored skill rather than the local
        // object.
        return holder.getSkillService().getSkillById(skill.getId());
    }

    /** An activity of the given minutes and its income transaction, as the app logs them. */
    public static Activity saveActivity(RealmHolder holder, Skill skill, long minutes, Date date) {
        Activity activity = new Activity();
        activity.setId(UUID.randomUUID().toString());
        activity.setSkill(skill);
        activity.setAmount(minutes);
        // Experience equals minutes, so the experience sums the tests check match the minutes
        // logged.
        activity.setExperience(minutes);
        activity.setCreatedAt(date);
        activity.setDescription(minutes + " minutes of " + skill.getName());
        holder.getActivityService().saveEntity(activity);
        Transaction transaction = new Transaction();
        transaction.setId(UUID.randomUUID().toString());
        transaction.setActivity(activity);
        // Coins are minutes times the coin multiplier, cut toward zero by the cast: 30 at 2 gives
        // 60, and 15 at 1.5 gives 22.
        transaction.setAmount((long) (minutes * skill.getCoinMultiplier()));
        transaction.setCreatedAt(date);
        holder.getTransactionService().saveEntity(transaction);
        // Read back so callers hold the stored activity, which tests pass to copyFromRealm.
        return holder.getActivityService().getActivityById(activity.getId());
    }
}
