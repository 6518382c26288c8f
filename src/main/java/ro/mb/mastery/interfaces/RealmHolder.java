package ro.mb.mastery.interfaces;

import io.realm.Realm;

import ro.mb.mastery.data.services.ActivityDatabaseService;
import ro.mb.mastery.data.services.CategoryDatabaseService;
import ro.mb.mastery.data.services.LevelDatabaseService;
import ro.mb.mastery.data.services.ProductDatabaseService;
import ro.mb.mastery.data.services.SkillDatabaseService;
import ro.mb.mastery.data.services.TransactionDatabaseService;

/**
 * Provides access to the app level and user level Realm instances
 * and to the database services.
 */
public interface RealmHolder {
    // Realm instances
    Realm getAppRealm();

    /**
     * User data lives in a separate Realm from the app-level data such as levels, so callers must
     * take the instance that holds the model they query.
     */
    Realm getUserRealm();

    // Realm services
    CategoryDatabaseService getCategoryService();

    SkillDatabaseService getSkillService();

    ActivityDatabaseService getActivityService();

    ProductDatabaseService getProductService();

    TransactionDatabaseService getTransactionService();

    LevelDatabaseService getLevelService();
}
