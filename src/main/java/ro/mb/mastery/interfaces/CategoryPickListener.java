/*
 * Callback a host implements to receive the category a user picked.
 */
package ro.mb.mastery.interfaces;

import ro.mb.mastery.data.models.Category;

public interface CategoryPickListener {
    void onCategoryPicked(Category category);
}
