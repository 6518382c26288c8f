/*
 * Callback for reacting to a picked product and to a product being bought.
 */
package ro.mb.mastery.interfaces;

import ro.mb.mastery.data.models.Product;

public interface ProductPickListener {
    void onProductPicked(Product product);

    void onProductBought();
}
