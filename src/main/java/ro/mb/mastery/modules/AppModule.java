package ro.mb.mastery.modules;

import io.realm.annotations.RealmModule;

import ro.mb.mastery.data.models.Level;

/**
 * The models of app.realm.
 */
@RealmModule(classes = {Level.class})
public class AppModule {
}
