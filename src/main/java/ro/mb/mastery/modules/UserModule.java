package ro.mb.mastery.modules;

import io.realm.annotations.RealmModule;

import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Product;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;

/**
 * The models of user.realm.
 */
@RealmModule(classes = {Category.class, Skill.class, Activity.class, Product.class, Transaction.class})
public class UserModule {
}
