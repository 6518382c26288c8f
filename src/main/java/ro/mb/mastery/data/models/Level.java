/*
 * Realm-stored level table keyed by level number, where each row pairs an experience threshold
 * with a required title; LevelDatabaseService looks rows up by number or by threshold.
 */
package ro.mb.mastery.data.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Level extends RealmObject {

    @PrimaryKey
    private int level;

    /**
     * getLevelByExperience compares a total with this threshold and picks the lowest threshold
     * strictly above that total.
     */
    private long experience;

    @Required
    private String title;

    public Level() {
    }

    public Level(int level, long experience, String title) {
        this.level = level;
        this.experience = experience;
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExperience() {
        return experience;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
