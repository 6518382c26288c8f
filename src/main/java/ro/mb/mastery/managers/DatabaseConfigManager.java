/*
 * Builds two Realm configurations inside a process-wide singleton and seeds both database files
 * before any caller gets the instance. One configuration is for app.realm, which holds the fixed
 * level table, and the other is for user.realm, which holds user data. getInstance creates the
 * single instance lazily. Its constructor initializes Realm with the context, builds both
 * configurations and then runs initialize. initialize opens each file, inserts the 99 Level rows
 * when the Level table is empty and a default General Category when the Category table is empty,
 * and closes each Realm again. Callers later open their own Realm instances from getRealmAppConfig
 * or getRealmUserConfig.
 */
package ro.mb.mastery.managers;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Level;
import ro.mb.mastery.modules.AppModule;
import ro.mb.mastery.modules.UserModule;

/**
 * Initializes & provides access to the realm configurations for the 2 database files.
 */
public class DatabaseConfigManager {
    /**
     * Configuration for app.realm, which is deleted rather than migrated on a schema change; the
     * next initialize then finds the Level table empty and writes it again.
     */
    private final RealmConfiguration realmAppConfig;
    /**
     * Configuration for user.realm; a schema change runs MasteryRealmMigration instead of deleting
     * the file, so stored rows are carried over.
     */
    private final RealmConfiguration realmUserConfig;
    /**
     * Created on the first getInstance call and reused afterwards, so the context passed to any
     * later call is ignored.
     */
    private static DatabaseConfigManager instance;

    /**
     * Returns the DatabaseConfigManager instance.
     *
     * @param context The Context where the class is used.
     * @return a DatabaseConfigManager instance.
     */
    public static DatabaseConfigManager getInstance(Context context) {
        // Only the first call builds the manager, so Realm.init and the seeding in initialize run
        // once per process.
        if (instance == null) {
            instance = new DatabaseConfigManager(context);
        }
        return instance;
    }

    /**
     * Constructor for the DatabaseConfigManager class.
     * Initializes the Realm class & the Realm Configuration objects.
     *
     * @param context The Context where the class is used.
     */
    private DatabaseConfigManager(Context context) {
        // Realm.init has to run before a RealmConfiguration.Builder is created or
        // Realm.getInstance is called, so it comes first.
        Realm.init(context);
        // realm 'app.realm'
        realmAppConfig =
                new RealmConfiguration.Builder()
                .name("app.realm")
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .modules(new AppModule())
                .build();
        // realm 'user.realm'
        realmUserConfig =
                new RealmConfiguration.Builder()
                .name("user.realm")
                .schemaVersion(2)
                .migration(new MasteryRealmMigration())
                .modules(new UserModule())
                .build();
        // Seeding runs last because it opens both files through the configurations assigned just
        // above.
        initialize();
    }

    /**
     * Inserts the Levels data into the database (if is needed)
     * and creates and inserts the default Category instance.
     */
    private void initialize() {
        // app.realm
        // creates the Levels dictionary for Mastery
        Realm realm = Realm.getInstance(getRealmAppConfig());
        // Any existing Level row skips the whole insert, so the table is written only into an
        // empty file.
        if (realm.where(Level.class).count() == 0) {
            // Entries go in order of the first argument, 1 to 99, and the second argument rises at
            // each step, from 10 to 14391160. The string names a tier shared by a run of
            // consecutive levels; for example, 2 through 23 all use Novice.
            List<Level> levelList = new ArrayList<>();
            levelList.add(new Level(1, 10, "Newbie"));
            levelList.add(new Level(2, 30, "Novice"));
            levelList.add(new Level(3, 52, "Novice"));
            levelList.add(new Level(4, 76, "Novice"));
            levelList.add(new Level(5, 102, "Novice"));
            levelList.add(new Level(6, 130, "Novice"));
            levelList.add(new Level(7, 160, "Novice"));
            levelList.add(new Level(8, 193, "Novice"));
            levelList.add(new Level(9, 229, "Novice"));
            levelList.add(new Level(10, 268, "Novice"));
            levelList.add(new Level(11, 310, "Novice"));
            levelList.add(new Level(12, 356, "Novice"));
            levelList.add(new Level(13, 406, "Novice"));
            levelList.add(new Level(14, 461, "Novice"));
            levelList.add(new Level(15, 521, "Novice"));
            levelList.add(new Level(16, 587, "Novice"));
            levelList.add(new Level(17, 659, "Novice"));
            levelList.add(new Level(18, 738, "Novice"));
            levelList.add(new Level(19, 824, "Novice"));
            levelList.add(new Level(20, 918, "Novice"));
            levelList.add(new Level(21, 1021, "Novice"));
            levelList.add(new Level(22, 1134, "Novice"));
            levelList.add(new Level(23, 1258, "Novice"));
            // Tier names change at levels 24, 36, 51, 67, 80, 91 and 99, and each change starts a
            // new run.
            levelList.add(new Level(24, 1394, "Advanced Beginner"));
            levelList.add(new Level(25, 1543, "Advanced Beginner"));
            levelList.add(new Level(26, 1706, "Advanced Beginner"));
            levelList.add(new Level(27, 1885, "Advanced Beginner"));
            levelList.add(new Level(28, 2081, "Advanced Beginner"));
            levelList.add(new Level(29, 2296, "Advanced Beginner"));
            levelList.add(new Level(30, 2532, "Advanced Beginner"));
            levelList.add(new Level(31, 2791, "Advanced Beginner"));
            levelList.add(new Level(32, 3075, "Advanced Beginner"));
            levelList.add(new Level(33, 3387, "Advanced Beginner"));
            levelList.add(new Level(34, 3730, "Advanced Beginner"));
            levelList.add(new Level(35, 4107, "Advanced Beginner"));
            levelList.add(new Level(36, 4521, "Competent"));
            levelList.add(new Level(37, 4976, "Competent"));
            levelList.add(new Level(38, 5476, "Competent"));
            levelList.add(new Level(39, 6026, "Competent"));
            levelList.add(new Level(40, 6631, "Competent"));
            levelList.add(new Level(41, 7296, "Competent"));
            levelList.add(new Level(42, 8027, "Competent"));
            levelList.add(new Level(43, 8831, "Competent"));
            levelList.add(new Level(44, 9715, "Competent"));
            levelList.add(new Level(45, 10687, "Competent"));
            levelList.add(new Level(46, 11756, "Competent"));
            levelList.add(new Level(47, 12931, "Competent"));
            levelList.add(new Level(48, 14223, "Competent"));
            levelList.add(new Level(49, 15644, "Competent"));
            levelList.add(new Level(50, 17207, "Competent"));
            levelList.add(new Level(51, 18926, "Proficient"));
            levelList.add(new Level(52, 20816, "Proficient"));
            levelList.add(new Level(53, 22895, "Proficient"));
            levelList.add(new Level(54, 25181, "Proficient"));
            levelList.add(new Level(55, 27695, "Proficient"));
            levelList.add(new Level(56, 30460, "Proficient"));
            levelList.add(new Level(57, 33501, "Proficient"));
            levelList.add(new Level(58, 36846, "Proficient"));
            levelList.add(new Level(59, 40525, "Proficient"));
            levelList.add(new Level(60, 44571, "Proficient"));
            levelList.add(new Level(61, 49021, "Proficient"));
            levelList.add(new Level(62, 53916, "Proficient"));
            levelList.add(new Level(63, 59300, "Proficient"));
            levelList.add(new Level(64, 65222, "Proficient"));
            levelList.add(new Level(65, 71736, "Proficient"));
            levelList.add(new Level(66, 78901, "Proficient"));
            levelList.add(new Level(67, 86782, "Expert"));
            levelList.add(new Level(68, 95451, "Expert"));
            levelList.add(new Level(69, 104986, "Expert"));
            levelList.add(new Level(70, 115474, "Expert"));
            levelList.add(new Level(71, 127010, "Expert"));
            levelList.add(new Level(72, 139699, "Expert"));
            levelList.add(new Level(73, 153656, "Expert"));
            levelList.add(new Level(74, 169008, "Expert"));
            levelList.add(new Level(75, 185895, "Expert"));
            levelList.add(new Level(76, 204470, "Expert"));
            levelList.add(new Level(77, 224902, "Expert"));
            levelList.add(new Level(78, 247377, "Expert"));
            levelList.add(new Level(79, 272099, "Expert"));
            levelList.add(new Level(80, 299293, "Master"));
            levelList.add(new Level(81, 329206, "Master"));
            levelList.add(new Level(82, 362110, "Master"));
            levelList.add(new Level(83, 398304, "Master"));
            levelList.add(new Level(84, 438117, "Master"));
            levelList.add(new Level(85, 481911, "Master"));
            levelList.add(new Level(86, 530084, "Master"));
            levelList.add(new Level(87, 583074, "Master"));
            levelList.add(new Level(88, 641363, "Master"));
            levelList.add(new Level(89, 705480, "Master"));
            levelList.add(new Level(90, 776008, "Master"));
            levelList.add(new Level(91, 853588, "Grand Master"));
            levelList.add(new Level(92, 938926, "Grand Master"));
            levelList.add(new Level(93, 1032797, "Grand Master"));
            levelList.add(new Level(94, 1136055, "Grand Master"));
            levelList.add(new Level(95, 1249638, "Grand Master"));
            levelList.add(new Level(96, 1374579, "Grand Master"));
            levelList.add(new Level(97, 1512014, "Grand Master"));
            levelList.add(new Level(98, 1663192, "Grand Master"));
            levelList.add(new Level(99, 14391160, "Jedi"));
            // copyToRealm needs an open write transaction, and all 99 rows are written inside this
            // single one.
            realm.beginTransaction();
            realm.copyToRealm(levelList);
            realm.commitTransaction();
        }
        // Closing releases only this Realm instance; the configuration stays usable for later
        // Realm.getInstance calls.
        realm.close();

        // user.realm
        // creates the default Category for Mastery
        Realm userRealm = Realm.getInstance(getRealmUserConfig());
        // A default category is created only when user.realm has no Category rows, so a new user
        // file starts with exactly one category.
        if (userRealm.where(Category.class).count() == 0) {
            Category defaultCategory = new Category();
            // The id is a random UUID string, so each newly created default category gets a
            // different id.
            defaultCategory.setId(UUID.randomUUID().toString());
            defaultCategory.setName("General");
            defaultCategory.setDescription("General skills");
            defaultCategory.setImage("default/icon_image_analytics.png");
            userRealm.beginTransaction();
            userRealm.copyToRealm(defaultCategory);
            userRealm.commitTransaction();
        }
        // The user Realm is closed again, so after construction no Realm instance opened here is
        // left open.
        userRealm.close();

    }

    /**
     * Callers pass this to Realm.getInstance to open app.realm; the same object is returned on
     * every call.
     */
    public RealmConfiguration getRealmAppConfig() {
        return realmAppConfig;
    }

    /**
     * Callers pass this to Realm.getInstance to open user.realm; the same object is returned on
     * every call.
     */
    public RealmConfiguration getRealmUserConfig() {
        return realmUserConfig;
    }
}
