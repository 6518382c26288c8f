/*
 * Robolectric tests that drive the category and shop screens as a user would: open a drawer page,
 * tap its add button or a row, fill a FormActivity, save, then read the rebuilt RecyclerView rows
 * and the entities the services hold. openAddForm and rows are shared helpers. They lean on
 * AppTest helpers (startMain, openDrawerItem, texts, saveSkill, saveActivity) and on the form,
 * picker and alert helpers of ActivityLogTest, SkillsTest and TimerTest. Each test starts a fresh
 * MainActivity whose category service already holds General, the single category the failed-save
 * test expects to remain.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ro.mb.mastery.activities.FormActivity;
import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.activities.PickCategoriesActivity;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Product;

/**
 * Categories and the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {

    /**
     * Opens the given drawer page and taps its add button, then returns the FormActivity that the
     * tap started, obtained through ActivityLogTest.openForm; callers type into it and save.
     */
    static FormActivity openAddForm(MainActivity main, int drawerItem) {
        openDrawerItem(main, drawerItem);
        main.findViewById(R.id.fab_add).performClick();
        return ActivityLogTest.openForm(main);
    }

    /**
     * Collects the first text of each row, which in these tests is the name. Only child views the
     * RecyclerView has laid out are read, not every adapter item, so the result covers the rows on
     * screen.
     */
    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(texts(list.getChildAt(i)).get(0));
        }
        return names;
    }

    @Test
    public void newCategoriesShowInTheListAndInThePicker() {
        MainActivity main = startMain();
        // The pre-existing category is captured before any change so its id can be looked up again
        // after the rename at the end.
        Category general = main.getCategoryService().getAllCategories().first();
        // One skill with one logged activity gives the General row a skill count and a time total
        // to display.
        saveActivity(main, saveSkill(main, "Guitar", 1), 150, new Date());
        FormActivity form = openAddForm(main, R.id.nav_categories);
        SkillsTest.type(form, R.id.et_name, "Music");
        SkillsTest.pickIcon(form, 2);
        // Two save paths are exercised, the toolbar's save item here and the form's create button
        // below, and each must finish the form.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertTrue(form.isFinishing());
        form = openAddForm(main, R.id.nav_categories);
        SkillsTest.type(form, R.id.et_name, "Art");
        SkillsTest.pickIcon(form, 1);
        form.findViewById(R.id.btn_create_category).performClick();
        assertTrue(form.isFinishing());

        // Reopening the page rebuilds the list, so both new categories appear; the expected order
        // is alphabetical, with General between Art and Music.
        openDrawerItem(main, R.id.nav_categories);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        assertEquals(List.of("Art", "General", "Music"), rows(list));
        // Row 1 is General; the 150 minutes logged on its one skill are expected to read as "02
        // HOURS".
        assertEquals(List.of("General", "1 skills", "02 HOURS"), texts(list.getChildAt(1)));
        // Icon index 2 of the default pack is the music icon, and the last category returned is
        // Music.
        assertEquals("default/icon_music.png", main.getCategoryService().getAllCategories().last().getImage());
        // The picker is built on its own, and idle lets its list load; it must offer the same
        // categories in the same order as the main list.
        PickCategoriesActivity picker = Robolectric.buildActivity(PickCategoriesActivity.class).setup().get();
        idle();
        assertEquals(List.of("Art", "General", "Music"), rows((RecyclerView) picker.findViewById(R.id.rv_list)));

        // Tapping an existing row opens the form in edit mode, so saving a new name must update
        // the same id rather than add a fourth category.
        list.getChildAt(1).performClick();
        form = ActivityLogTest.openForm(main);
        SkillsTest.type(form, R.id.et_name, "Everyday");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Everyday", main.getCategoryService().getCategoryById(general.getId()).getName());
        assertEquals(3, main.getCategoryService().getAllCategories().size());
    }

    @Test
    public void aCategoryNeedsANameAndAnIcon() {
        MainActivity main = startMain();
        FormActivity form = openAddForm(main, R.id.nav_categories);
        // With an empty form the name check fires first; the second alert shows the icon is
        // checked after the name, here through the create button.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("You must enter a name!", TimerTest.alertMessage());
        SkillsTest.type(form, R.id.et_name, "Music");
        form.findViewById(R.id.btn_create_category).performClick();
        assertEquals("Pick an icon!", TimerTest.alertMessage());
        // Neither attempt may store anything, so only the starting category remains.
        assertEquals(1, main.getCategoryService().getAllCategories().size());
    }

    @Test
    public void aNewProductShowsInTheShopAndCanBeEdited() {
        MainActivity main = startMain();
        FormActivity form = openAddForm(main, R.id.nav_shop);
        SkillsTest.type(form, R.id.et_name, "Cinema");
        SkillsTest.type(form, R.id.et_description, "A film");
        SkillsTest.type(form, R.id.et_sku, "CIN");
        SkillsTest.type(form, R.id.et_price, "40");
        // Index 3 of the default pack is expected to be the sport icon, which is checked after the
        // edit.
        SkillsTest.pickIcon(form, 3);
        shadowOf(form).clickMenuItem(R.id.action_save);

        openDrawerItem(main, R.id.nav_shop);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        // A shop row shows name, description, price with "coins", and the Buy button's label.
        assertEquals(List.of("Cinema", "A film", "40 coins", "Buy"), texts(list.getChildAt(0)));

        // The edit form is filled from the stored product, as the SKU shows; only the price
        // changes, and the image must survive the save.
        list.getChildAt(0).performClick();
        form = ActivityLogTest.openForm(main);
        assertEquals("CIN", ((TextView) form.findViewById(R.id.et_sku)).getText().toString());
        SkillsTest.type(form, R.id.et_price, "55");
        shadowOf(form).clickMenuItem(R.id.action_save);
        Product product = main.getProductService().getProducts().first();
        assertEquals(55, product.getPrice());
        assertEquals("default/icon_sport.png", product.getImage());
    }

    @Test
    public void eachMissingFieldOfAProductGivesItsAlert() {
        MainActivity main = startMain();
        FormActivity form = openAddForm(main, R.id.nav_shop);
        // Each pass saves, records the alert, then fills the field that alert named, so the next
        // save reaches the next check. The last save has all three text fields filled and must
        // stop at the missing icon.
        List<String> alerts = new ArrayList<>();
        int[] fields = {R.id.et_name, R.id.et_sku, R.id.et_price};
        for (int field : fields) {
            shadowOf(form).clickMenuItem(R.id.action_save);
            alerts.add(TimerTest.alertMessage());
            SkillsTest.type(form, field, "1");
        }
        shadowOf(form).clickMenuItem(R.id.action_save);
        alerts.add(TimerTest.alertMessage());
        assertEquals(List.of("You must enter a name!", "You must enter a SKU!", "You must enter a price!",
                "You must pick an icon!"), alerts);
        // No product may be stored by any of the failed attempts.
        assertEquals(0, main.getProductService().getProducts().size());
    }

    @Test
    public void buyingAProductSpendsItsPrice() {
        MainActivity main = startMain();
        // A skill saved with 2 and 50 logged minutes is expected to give a balance of 100 coins,
        // which is 50 × 2.
        saveActivity(main, saveSkill(main, "Guitar", 2), 50, new Date());
        // The product is written straight through the service with a fixed id, bypassing the form,
        // so only buying is under test.
        Product product = new Product();
        product.setId("p1");
        product.setName("Cinema");
        product.setSku("CIN");
        product.setPrice(40);
        product.setImage("default/icon_sport.png");
        main.getProductService().saveEntity(product);
        openDrawerItem(main, R.id.nav_shop);
        assertEquals("Balance: 100 coins", ((TextView) main.findViewById(R.id.tv_balance)).getText().toString());

        // findViewById returns the first row's Buy button; buying must subtract exactly the price:
        // 100 − 40 = 60.
        main.findViewById(R.id.btn_buy).performClick();
        assertEquals("Balance: 60 coins", ((TextView) main.findViewById(R.id.tv_balance)).getText().toString());

        openDrawerItem(main, R.id.nav_transactions);
        // Only the entries of the current month's first group are read.
        RecyclerView entries = (RecyclerView) ActivityLogTest.currentMonth(main).getChildAt(0).findViewById(R.id.rv_entries);
        // Texts of all entries are flattened into one list; the test treats each entry as three
        // texts, with "Spending" between the item name and the amount.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            rows.addAll(texts(entries.getChildAt(i)));
        }
        int spending = rows.indexOf("Spending");
        assertEquals("Cinema", rows.get(spending - 1));
        assertEquals("-40 coins", rows.get(spending + 1));
        // With three texts per entry, the label's flat index divided by 3 gives the entry's child
        // index; for example, index 4 maps to child 1. Spending amounts are expected in red.
        TextView amount = (TextView) entries.getChildAt(spending / 3).findViewById(R.id.tv_activity_amount);
        assertEquals(Color.parseColor("#F44336"), amount.getCurrentTextColor());
    }
}
