/*
 * Fetches one product by id, with null when none matches, and lists all products sorted by name.
 */
package ro.mb.mastery.data.services;

import io.realm.Realm;
import io.realm.RealmResults;

import ro.mb.mastery.data.models.Product;

public class ProductDatabaseService extends BaseDatabaseService {

    public ProductDatabaseService(Realm realm) {
        super(realm);
    }

    public Product getProductById(String productId) {
        return realm.where(Product.class)
                .equalTo("id", productId)
                .findFirst();
    }

    public RealmResults<Product> getProducts() {
        return realm.where(Product.class).findAllSorted("name");
    }
}
