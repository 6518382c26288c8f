/*
 * Realm-stored product keyed by a required string id. Name, sku and image may not be null,
 * description may be null, and ledger transactions can point at a product.
 */
package ro.mb.mastery.data.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Product extends RealmObject {

    /**
     * copyToRealmOrUpdate in BaseDatabaseService matches on this key, so saving a product with an
     * id that already exists replaces that row.
     */
    @PrimaryKey
    @Required
    private String id;

    @Required
    private String name;

    private String description;

    @Required
    private String sku;

    /**
     * Stored as a long, so a price carries no fractional part.
     */
    private long price;

    @Required
    private String image;

    public Product() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
