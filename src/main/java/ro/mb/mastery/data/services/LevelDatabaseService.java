/*
 * Maps an experience total to a level row, and fetches a level by number.
 */
package ro.mb.mastery.data.services;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import ro.mb.mastery.data.models.Level;

public class LevelDatabaseService extends BaseDatabaseService {

    public LevelDatabaseService(Realm realm) {
        super(realm);
    }

    /**
     * Returns the level with the lowest threshold strictly above experience, or the highest level
     * when none is above. With thresholds 0, 100 and 250, a total of 100 gives the 250 level, and
     * 300 also gives 250. The table must hold at least one row.
     */
    public Level getLevelByExperience(long experience) {

        Level level = realm.where(Level.class)
                .findAllSorted("experience")
                .last();

        RealmResults<Level> nextLevels = realm.where(Level.class)
                .greaterThan("experience", experience)
                .findAll()
                .sort("experience", Sort.ASCENDING);

        if (nextLevels.size() > 0) {
            level = nextLevels.first();
        }

        return level;
    }

    public Level getLevel(int level) {
        return realm.where(Level.class)
                .equalTo("level", level)
                .findFirst();
    }
}
