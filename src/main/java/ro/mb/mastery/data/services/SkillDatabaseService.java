/*
 * Counts, lists, filters and deletes skills in Realm. Lists come sorted by name, and deleting a
 * skill also removes the activities and transactions tied to it in one write transaction.
 */
package ro.mb.mastery.data.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Map;

import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;

public class SkillDatabaseService extends BaseDatabaseService {

    public SkillDatabaseService(Realm realm) {
        super(realm);
    }

    public long getSkillCountByCategory(String categoryId) {
        return realm.where(Skill.class)
                .equalTo("category.id", categoryId)
                .count();
    }

    /**
     * Each JSON entry becomes an equality test on its key's field path, and all tests are ANDed;
     * {"category.id":"c1"} keeps that category's skills. Values go through getAsString, so they
     * must be JSON primitives. An empty object returns every skill.
     */
    public RealmResults<Skill> filterSkills(JsonObject filters) {

        RealmQuery<Skill> skillsQuery = realm.where(Skill.class);

        for (Map.Entry<String, JsonElement> key : filters.entrySet()) {
            skillsQuery = skillsQuery.equalTo(key.getKey(), key.getValue().getAsString());
        }

        return skillsQuery.findAllSorted("name");
    }

    public Skill getSkillById(String skillId) {
        return realm.where(Skill.class)
                .equalTo("id", skillId)
                .findFirst();
    }

    public long getSkillCount() {
        return realm.where(Skill.class).count();
    }

    public RealmResults<Skill> getSkills() {
        return realm.where(Skill.class).findAllSorted("name");
    }

    /**
     * Order matters: activities are matched through skill.id, so the skill row is deleted last,
     * and all three deletes commit at once.
     */
    public void deleteSkill(String skillId) {

        realm.beginTransaction();

        // Transactions are matched through their activity, so they go before the activities
        realm.where(Transaction.class)
                .equalTo("activity.skill.id", skillId)
                .findAll()
                .deleteAllFromRealm();

        realm.where(Activity.class)
                .equalTo("skill.id", skillId)
                .findAll()
                .deleteAllFromRealm();

        realm.where(Skill.class)
                .equalTo("id", skillId)
                .findAll()
                .deleteAllFromRealm();

        realm.commitTransaction();
    }
}
