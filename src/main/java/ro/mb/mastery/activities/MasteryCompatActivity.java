/*
 * Base activity that hands out Realm instances built from DatabaseConfigManager's app and user
 * configurations and lazily creates one of each database service per activity. Each getter builds
 * its service on the first call, stores it in dataServices under its class name, and returns the
 * cached one after that. The level service is the only one opened on the app Realm; the rest use
 * the user Realm. onDestroy closes every cached service, so services must not be used once the
 * activity is destroyed.
 */
package ro.mb.mastery.activities;

import android.support.v7.app.AppCompatActivity;

import io.realm.Realm;

import java.util.HashMap;

import ro.mb.mastery.data.services.ActivityDatabaseService;
import ro.mb.mastery.data.services.BaseDatabaseService;
import ro.mb.mastery.data.services.CategoryDatabaseService;
import ro.mb.mastery.data.services.LevelDatabaseService;
import ro.mb.mastery.data.services.ProductDatabaseService;
import ro.mb.mastery.data.services.SkillDatabaseService;
import ro.mb.mastery.data.services.TransactionDatabaseService;
import ro.mb.mastery.interfaces.RealmHolder;
import ro.mb.mastery.managers.DatabaseConfigManager;

public class MasteryCompatActivity extends AppCompatActivity implements RealmHolder {
    /**
     * Keyed by the service's simple class name. Every value must be a BaseDatabaseService, because
     * onDestroy casts each one to close it.
     */
    HashMap<String , Object> dataServices = new HashMap<>();

    @Override
    public Realm getAppRealm() {
        // Each call returns a Realm from Realm.getInstance, which the caller must close. The
        // getters below pass theirs to the service they build.
        DatabaseConfigManager dcs = DatabaseConfigManager.getInstance(this);
        return Realm.getInstance(dcs.getRealmAppConfig());
    }

    @Override
    public Realm getUserRealm() {
        DatabaseConfigManager dcs = DatabaseConfigManager.getInstance(this);
        return Realm.getInstance(dcs.getRealmUserConfig());
    }

    @Override
    public synchronized ActivityDatabaseService getActivityService() {
        // The getter is synchronized so the check and the put act as one step and no second
        // service is created. The key string must be identical in all three calls, or the cast
        // would get null.
        if(!dataServices.containsKey("ActivityDatabaseService"))
            dataServices.put("ActivityDatabaseService", new ActivityDatabaseService(getUserRealm()));
        return (ActivityDatabaseService) dataServices.get("ActivityDatabaseService");
    }

    @Override
    public synchronized CategoryDatabaseService getCategoryService() {
        if(!dataServices.containsKey("CategoryDatabaseService"))
            dataServices.put("CategoryDatabaseService", new CategoryDatabaseService(getUserRealm()));
        return (CategoryDatabaseService) dataServices.get("CategoryDatabaseService");
    }

    @Override
    public synchronized LevelDatabaseService getLevelService() {
        if(!dataServices.containsKey("LevelDatabaseService"))
            dataServices.put("LevelDatabaseService", new LevelDatabaseService(getAppRealm()));
        return (LevelDatabaseService) dataServices.get("LevelDatabaseService");
    }

    @Override
    public synchronized ProductDatabaseService getProductService() {
        if(!dataServices.containsKey("ProductDatabaseService"))
            dataServices.put("ProductDatabaseService", new ProductDatabaseService(getUserRealm()));
        return (ProductDatabaseService) dataServices.get("ProductDatabaseService");
    }

    @Override
    public synchronized SkillDatabaseService getSkillService() {
        if(!dataServices.containsKey("SkillDatabaseService"))
            dataServices.put("SkillDatabaseService", new SkillDatabaseService(getUserRealm()));
        return (SkillDatabaseService) dataServices.get("SkillDatabaseService");
    }

    @Override
    public synchronized TransactionDatabaseService getTransactionService() {
        if(!dataServices.containsKey("TransactionDatabaseService"))
            dataServices.put("TransactionDatabaseService", new TransactionDatabaseService(getUserRealm()));
        return (TransactionDatabaseService) dataServices.get("TransactionDatabaseService");
    }

    @Override
    protected void onDestroy() {
        // The Realms that the cached services hold are closed before super.onDestroy() so teardown
        // runs while the activity is still alive.
        for (Object service : dataServices.values()) {
            ((BaseDatabaseService) service).close();
        }
        super.onDestroy();
    }
}
