/*
 * Realm-stored ledger entry with an amount and a creation time, linked to an activity, a product,
 * or both; the balance is the sum of all amounts.
 */
package ro.mb.mastery.data.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class Transaction extends RealmObject {

    @PrimaryKey
    @Required
    private String id;

    /**
     * Skill, category and activity deletes find ledger rows through this link, so rows tied only
     * to a product survive those deletes.
     */
    private Activity activity;

    private Product product;

    /**
     * getBalance sums this value as it is stored.
     */
    private long amount;

    @Required
    private Date createdAt;

    public Transaction() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
