/*
 * Checks the Realm layer: seeding of the app and user realms on first start and on a restart,
 * migration of an older user realm and recreation of an app realm of another schema, and the
 * services' reads, writes and deletes. Realms are opened straight from DatabaseConfigManager's
 * configs or through MainActivity acting as RealmHolder. Older realm files are written as JSON
 * into the files dir before the manager first opens them. Products and their purchases come from
 * saveProduct, and skills and activities from AppTest's helpers.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Level;
import ro.mb.mastery.data.models.Product;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.data.services.LevelDatabaseService;
import ro.mb.mastery.data.services.SkillDatabaseService;
import ro.mb.mastery.managers.DatabaseConfigManager;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppTest {
    /**
     * The test application context, whose files dir holds the realm files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Realm userRealm() {
        // Each call opens an instance on the current config. After a reset, the first use builds
        // and seeds the files, as the first test relies on.
        return Realm.getInstance(DatabaseConfigManager.getInstance(context).getRealmUserConfig());
    }

    private Realm appRealm() {
        return Realm.getInstance(DatabaseConfigManager.getInstance(context).getRealmAppConfig());
    }

    @Test
    public void firstStartSeedsTheLevelsAndTheGeneralCategoryOnce() throws Exception {
        // The app realm holds 99 levels, and level 1 is titled Newbie.
        assertEquals(99, appRealm().where(Level.class).count());
        assertEquals("Newbie", new LevelDatabaseService(appRealm()).getLevel(1).getTitle());
        Category general = userRealm().where(Category.class).findFirst();
        assertEquals("General", general.getName());
        assertEquals("default/icon_image_analytics.png", general.getImage());

        // Drops the manager, so the next getInstance acts like a fresh start on the same files;
        // the seed must not be added twice.
        newDatabase(); // the next start of the app
        assertEquals(99, appRealm().where(Level.class).count());
        assertEquals(1, userRealm().where(Category.class).count());
        // The same category as before, not a newly made one.
        assertEquals(general.getId(), userRealm().where(Category.class).findFirst().getId());
    }

    /**
     * Fields of each class at version 1. The value is true exactly on the fields that refer to
     * other objects: skills, category, activities, skill, activity and product.
     */
    private static final String SCHEMA_V1 = "{"
            + "'Category':{'id':false,'name':false,'description':false,'image':false,'skills':true},"
            + "'Skill':{'id':false,'name':false,'description':false,'image':false,'category':true,"
            + "'experienceMultiplier':false,'coinMultiplier':false,'activities':true},"
            + "'Activity':{'id':false,'skill':true,'amount':false,'initial':false,'experience':false,"
            + "'createdAt':false,'description':false},"
            + "'Product':{'id':false,'name':false,'description':false,'sku':false,'price':false,'image':false},"
            + "'Transaction':{'id':false,'activity':true,'product':true,'amount':false,'createdAt':false}}";

    @Test
    public void anOlderUserRealmIsMigratedAndKeepsItsRows() throws Exception {
        String data = "{'Category':[{'id':'c1','name':'Music','description':'Songs','image':'default/icon_music.png',"
                + "'skills':['s1']}],"
                + "'Skill':[{'id':'s1','name':'Guitar','description':'Chords','image':'default/icon_music.png',"
                + "'category':'c1','experienceMultiplier':1.0,'coinMultiplier':2.0,'activities':['a1']}],"
                + "'Activity':[{'id':'a1','skill':'s1','amount':90,'initial':false,'experience':90,"
                + "'createdAt':" + new Date().getTime() + ",'description':'Practice'}]}";
        // Written before startMain, so the app opens this version 1 file as its user realm.
        writeRealm("user.realm", "{'version':1,'schema':" + SCHEMA_V1 + ",'data':" + data + "}");

        MainActivity holder = startMain();
        Skill guitar = holder.getSkillService().getSkillById("s1");
        assertEquals("Music", guitar.getCategory().getName());
        // Category c1's experience is the 90 of its only activity, a1.
        assertEquals(90, holder.getActivityService().getExperienceByCategoryId("c1"));
        assertEquals(1, holder.getCategoryService().getAllCategories().size());

        // Descriptions may be left empty now.
        guitar = holder.getUserRealm().copyFromRealm(guitar);
        guitar.setDescription(null);
        assertTrue(holder.getSkillService().saveEntity(guitar));
    }

    @Test
    public void anAppRealmOfAnotherSchemaIsRecreated() throws Exception {
        // A Level schema without the seeded data; it is expected to be replaced by the full 99
        // levels, with the title Old gone.
        writeRealm("app.realm", "{'version':1,'schema':{'Level':{'level':false,'title':false}},"
                + "'data':{'Level':[{'level':1,'title':'Old'}]}}");
        assertEquals(99, appRealm().where(Level.class).count());
        assertEquals("Newbie", new LevelDatabaseService(appRealm()).getLevel(1).getTitle());
    }

    private void writeRealm(String name, String json) throws Exception {
        // Single quotes become double quotes, so the JSON above can be written without escapes.
        Files.write(new File(context.getFilesDir(), name).toPath(),
                json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void saveEntityReportsAMissingRequiredFieldAndStoresNothing() {
        MainActivity holder = startMain();
        // No name and no category, so the save must be refused.
        Skill skill = new Skill();
        skill.setId(UUID.randomUUID().toString());
        skill.setImage("default/icon_book.png");

        assertFalse(holder.getSkillService().saveEntity(skill));
        // A failed save must not leave a write transaction open on the realm.
        assertFalse(holder.getUserRealm().isInTransaction());
        assertEquals(0, holder.getSkillService().getSkillCount());
    }

    @Test
    public void destroyingAnActivityClosesTheRealmsOfItsServices() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SkillDatabaseService skills = controller.get().getSkillService();
        // Destroying the activity closes the realms its services use, so a later query throws
        // IllegalStateException.
        controller.destroy();
        assertThrows(IllegalStateException.class, skills::getSkills);
    }

    @Test
    public void theLevelIsTheNextOneAboveTheExperience() {
        LevelDatabaseService levels = startMain().getLevelService();
        // 9 experience is still level 1 and 10 reaches level 2.
        assertEquals(1, levels.getLevelByExperience(9).getLevel());
        assertEquals(2, levels.getLevelByExperience(10).getLevel());
        assertEquals(99, levels.getLevelByExperience(1663192).getLevel());
        // Any experience past the top threshold stays at level 99, and there is no level 100.
        assertEquals(99, levels.getLevelByExperience(20000000).getLevel());
        assertNull(levels.getLevel(100));
    }

    @Test
    public void intervalsIncludeBothEndsAndLeaveInitialActivitiesOut() {
        MainActivity holder = startMain();
        Skill skill = saveSkill(holder, "Piano", 1);
        // Start and end are exactly 86,400,000 ms, one day, apart.
        Date start = new Date(1700000000000L);
        Date end = new Date(1700086400000L);
        saveActivity(holder, skill, 10, start);
        saveActivity(holder, skill, 20, end);
        // One millisecond past end, so it falls outside the interval.
        saveActivity(holder, skill, 40, new Date(end.getTime() + 1));
        // Its income transaction is saved while the activity is still normal; only then is it
        // marked initial.
        Activity initial = holder.getUserRealm().copyFromRealm(saveActivity(holder, skill, 300, start));
        initial.setInitial(true);
        holder.getActivityService().saveEntity(initial);

        // The activities at start and at end, 10 and 20; the initial one is left out.
        assertEquals(2, holder.getActivityService().getActivitiesPerTimeInterval(start, end).size());
        assertEquals(30, holder.getActivityService().getExperiencePerTimeInterval(start, end));
        assertEquals(30, holder.getActivityService().getSkillExperiencePerTimeInterval(skill.getId(), start, end));
        // The per-skill total counts every activity, initial included: 10 + 20 + 40 + 300 = 370.
        assertEquals(370, holder.getActivityService().getExperienceBySkillId(skill.getId()));
        assertEquals(initial.getId(), holder.getActivityService().getInitialActivityBySkillId(skill.getId()).getId());
        // The empty filter leaves the initial activity out, so 3 of the 4 remain.
        assertEquals(3, holder.getActivityService().filterActivities(new JsonObject()).size());
        // Transactions know nothing of initial activities.
        assertEquals(3, holder.getTransactionService().getTransactionsPerTimeInterval(start, end).size());
    }

    @Test
    public void deletingASkillOrACategoryTakesWhatHangsOnIt() {
        MainActivity holder = startMain();
        Skill piano = saveSkill(holder, "Piano", 1);
        Skill chess = saveSkill(holder, "Chess", 1);
        saveActivity(holder, piano, 10, new Date());
        saveActivity(holder, chess, 20, new Date());
        Product product = saveProduct(holder);

        // Deleting Piano removes its activity and that activity's income of 10.
        holder.getSkillService().deleteSkill(piano.getId());
        assertEquals(1, holder.getSkillService().getSkillCount());
        assertEquals(0, holder.getActivityService().getActivitiesBySkillId(piano.getId()).size());
        assertEquals(1, holder.getActivityService().getActivitiesBySkillId(chess.getId()).size());
        // Chess's 20 of income minus the purchase of 40.
        assertEquals(20 - 40, holder.getTransactionService().getBalance());

        Category general = holder.getCategoryService().getAllCategories().first();
        // Deleting General takes Chess and its activity with it.
        holder.getCategoryService().deleteCategory(general.getId());
        assertEquals(0, holder.getCategoryService().getAllCategories().size());
        assertEquals(0, holder.getSkillService().getSkillCount());
        assertEquals(0, holder.getActivityService().filterActivities(new JsonObject()).size());
        // The purchase hangs on no skill, so it stays.
        assertEquals(1, holder.getTransactionService().filterTransactions(new JsonObject()).size());
        assertEquals(product.getId(), holder.getTransactionService().filterTransactions(new JsonObject()).first().getProduct().getId());
    }

    @Test
    public void filtersMatchFieldPathsAndDeletesFollowTheActivity() {
        MainActivity holder = startMain();
        // Multiplier 2 turns the 15 minutes into 30 coins.
        Skill piano = saveSkill(holder, "Piano", 2);
        saveSkill(holder, "Chess", 1);
        Activity activity = saveActivity(holder, piano, 15, new Date());
        saveProduct(holder);

        JsonObject bySkill = new JsonObject();
        bySkill.addProperty("skill.id", piano.getId());
        JsonObject byName = new JsonObject();
        // Filter keys are field paths, either a plain field or a dotted path through a link.
        byName.addProperty("name", "Chess");
        JsonObject byActivity = new JsonObject();
        byActivity.addProperty("activity.id", activity.getId());
        assertEquals(1, holder.getActivityService().filterActivities(bySkill).size());
        assertEquals("Chess", holder.getSkillService().filterSkills(byName).first().getName());
        assertEquals(30, holder.getTransactionService().filterTransactions(byActivity).first().getAmount());
        // Both skills share the General category.
        assertEquals(2, holder.getSkillService().getSkillCountByCategory(piano.getCategory().getId()));
        // The 30 of income minus the purchase of 40.
        assertEquals(-10, holder.getTransactionService().getBalance());

        // Removes only the income; the activity stays, and the balance drops to -40.
        holder.getTransactionService().deleteActivityTransaction(activity.getId());
        assertEquals(0, holder.getTransactionService().filterTransactions(byActivity).size());
        assertEquals(activity, holder.getActivityService().getActivityById(activity.getId()));
        assertEquals(-40, holder.getTransactionService().getBalance());
    }

    /**
     * Stores a product priced at 40 and a purchase of -40 linked to it; the purchase links no
     * activity, so skill deletes leave it in place.
     */
    private static Product saveProduct(MainActivity holder) {
        Product product = new Product();
        product.setId(UUID.randomUUID().toString());
        product.setName("Cinema");
        product.setSku("CIN");
        product.setPrice(40);
        product.setImage("default/icon_sport.png");
        holder.getProductService().saveEntity(product);
        Transaction purchase = new Transaction();
        purchase.setId(UUID.randomUUID().toString());
        purchase.setProduct(product);
        purchase.setAmount(-40);
        purchase.setCreatedAt(new Date());
        holder.getTransactionService().saveEntity(purchase);
        return product;
    }
}
