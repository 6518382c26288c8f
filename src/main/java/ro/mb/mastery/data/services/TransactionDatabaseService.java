/*
 * Queries and deletes ledger transactions in Realm and sums them into a balance.
 */
package ro.mb.mastery.data.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.Map;

import ro.mb.mastery.data.models.Transaction;

public class TransactionDatabaseService extends BaseDatabaseService {

    public TransactionDatabaseService(Realm realm) {
        super(realm);
    }

    /**
     * Each JSON entry adds an equality test on its key's field path, so {"activity.id":"x"} keeps
     * that activity's transactions, oldest first. Values must be JSON primitives for getAsString.
     */
    public RealmResults<Transaction> filterTransactions(JsonObject filters) {

        RealmQuery<Transaction> transactionsQuery = realm.where(Transaction.class);

        for (Map.Entry<String, JsonElement> key : filters.entrySet()) {
            transactionsQuery = transactionsQuery.equalTo(key.getKey(), key.getValue().getAsString());
        }

        return transactionsQuery.findAllSorted("createdAt");
    }

    /**
     * Inclusive of both dates, and returned in no particular order, unlike the filter.
     */
    public RealmResults<Transaction> getTransactionsPerTimeInterval(Date start, Date end) {
        return realm.where(Transaction.class)
                .between("createdAt",start, end)
                .findAll();
    }

    public void deleteActivityTransaction(String activityId) {
        realm.beginTransaction();
        realm.where(Transaction.class)
                .equalTo("activity.id", activityId)
                .findAll()
                .deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Adds up amount across every transaction, whether it is linked to an activity or to a
     * product.
     */
    public long getBalance() {
        return realm.where(Transaction.class).sum("amount").longValue();
    }
}
