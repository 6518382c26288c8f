/*
 * Callback contract through which a host reacts when a transaction is picked or deleted.
 */
package ro.mb.mastery.interfaces;

import ro.mb.mastery.data.models.Transaction;

public interface TransactionPickListener {
    void onTransactionPicked(Transaction transaction);

    void onTransactionDelete(Transaction transaction);
}
