/*
 * Robolectric tests that drive MainActivity through its navigation drawer and check what the
 * transactions list, the web pages and the settings put on screen. Each test stores data through
 * AppTest helpers or the activity's services, then opens a drawer item and reads the resulting
 * views; todaysTransactions is that path for the transactions list.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.activities.SettingsActivity;
import ro.mb.mastery.data.models.Product;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;

@RunWith(RobolectricTestRunner.class)
public class TransactionsSettingsTest extends AppTest {

    /**
     * Opens the transactions screen and returns the entry list of the first day row of the current
     * month; every record here is dated now, so that row holds them all.
     */
    static RecyclerView todaysTransactions(MainActivity main) {
        openDrawerItem(main, R.id.nav_transactions);
        return (RecyclerView) ActivityLogTest.currentMonth(main).getChildAt(0).findViewById(R.id.rv_entries);
    }

    @Test
    public void theMonthListsIncomeSpendingAndDeletedRows() {
        MainActivity main = startMain();
        saveActivity(main, saveSkill(main, "Guitar", 1), 25, new Date());
        Product product = new Product();
        product.setId("p1");
        product.setName("Cinema");
        product.setSku("CIN");
        product.setImage("default/icon_sport.png");
        product.setPrice(10);
        Transaction purchase = new Transaction();
        purchase.setId("t1");
        purchase.setProduct(product);
        purchase.setAmount(-10);
        purchase.setCreatedAt(new Date());
        main.getTransactionService().saveEntity(purchase);
        // The product is deleted only after the purchase is saved, which leaves a transaction
        // whose product is gone; the list must render it as the Deleted row checked below.
        main.getProductService().deleteEntity(main.getProductService().getProductById("p1"));

        RecyclerView rows = todaysTransactions(main);
        assertEquals(List.of("Guitar", "Income", "+25 coins"), texts(rows.getChildAt(0)));
        assertEquals(Color.parseColor("#8BC34A"),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_activity_amount)).getCurrentTextColor());
        assertEquals(List.of("Deleted", "Transaction object has been deleted", "-10 coins"), texts(rows.getChildAt(1)));
        // An activity of 25 with no goal set leaves the daily-goal icon hidden; the settings test
        // shows it at 30 with the goal set to 30.
        assertEquals(View.INVISIBLE, ActivityLogTest.currentMonth(main).getChildAt(0).findViewById(R.id.iv_daily_goal).getVisibility());
    }

    @Test
    public void aLongPressAndYesDeletesATransaction() {
        MainActivity main = startMain();
        Skill skill = saveSkill(main, "Guitar", 1);
        saveActivity(main, skill, 25, new Date());
        saveActivity(main, skill, 5, new Date());

        // performLongClick returns true only when a listener consumed the click, so this also
        // proves the row has a long-click handler.
        assertTrue(todaysTransactions(main).getChildAt(0).performLongClick());
        // idle() runs posted work, so the confirmation dialog exists before it is read and the
        // deletion is applied before the checks.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The balance was 25 + 5 = 30; 5 left shows that the row at 0, the +25 activity, is the
        // one removed.
        assertEquals(5, main.getTransactionService().getBalance());
        RecyclerView rows = (RecyclerView) ActivityLogTest.currentMonth(main).getChildAt(0).findViewById(R.id.rv_entries);
        assertEquals(1, rows.getChildCount());
        assertEquals("+5 coins", texts(rows.getChildAt(0)).get(2));
    }

    @Test
    public void eachWebItemShowsItsPage() throws Exception {
        MainActivity main = startMain();
        int[] items = {R.id.nav_help, R.id.nav_changelog, R.id.nav_acknowledgments};
        String[] pages = {"help", "changelog", "acknowledgments"};
        for (int i = 0; i < items.length; i++) {
            openDrawerItem(main, items[i]);
            WebView webView = (WebView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
            String url = shadowOf(webView).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + pages[i] + ".html", url);
            assertEquals(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(items[i]).getTitle().toString(),
                    main.getTitle().toString());
            InputStream page = main.getAssets().open(url.substring("file:///android_asset/".length()));
            // The pattern \A matches only at the start of input, so next() returns the whole page
            // as one token.
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("<h1>"));
        }
    }

    @Test
    public void theSettingsReachTheDrawerAndTheDailyGoal() {
        // Preferences are written through SettingsActivity before MainActivity starts, so they are
        // already stored when the drawer header is built.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("username")).setText("Ana");
        ((EditTextPreference) settings.findPreference("daily_goal")).setText("30");

        MainActivity main = startMain();
        NavigationView navigationView = (NavigationView) main.findViewById(R.id.nav_view);
        assertEquals("Ana", ((TextView) navigationView.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        saveActivity(main, saveSkill(main, "Guitar", 1), 30, new Date());
        openDrawerItem(main, R.id.nav_activity);
        assertEquals(View.VISIBLE,
                ActivityLogTest.currentMonth(main).getChildAt(0).findViewById(R.id.iv_daily_goal).getVisibility());
    }
}
