/*
 * Looks up and lists categories, and deletes a category together with every row that hangs off it,
 * inside a single write transaction.
 */
package ro.mb.mastery.data.services;

import io.realm.Realm;
import io.realm.RealmResults;

import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;

public class CategoryDatabaseService extends BaseDatabaseService {

    public CategoryDatabaseService(Realm realm) {
        super(realm);
    }

    public Category getCategoryById(String categoryId) {
        return realm.where(Category.class)
                .equalTo("id", categoryId)
                .findFirst();
    }

    public RealmResults<Category> getAllCategories() {
        return realm.where(Category.class).findAllSorted("name");
    }

    /**
     * Deletes run from the children upward because each later query matches through links to rows
     * that are still present. Activities are found through their skill's category, skills through
     * their category, and the category goes last. All four steps commit together, and transactions
     * linked only to a product are left in place.
     */
    public void deleteCategory(String categoryId) {

        realm.beginTransaction();

        // Transactions are matched through their activity, so they go before the activities
        realm.where(Transaction.class)
                .equalTo("activity.skill.category.id", categoryId)
                .findAll()
                .deleteAllFromRealm();

        realm.where(Activity.class)
                .equalTo("skill.category.id", categoryId)
                .findAll()
                .deleteAllFromRealm();

        realm.where(Skill.class)
                .equalTo("category.id", categoryId)
                .findAll()
                .deleteAllFromRealm();

        realm.where(Category.class)
                .equalTo("id", categoryId)
                .findAll()
                .deleteAllFromRealm();

        realm.commitTransaction();
    }
}
