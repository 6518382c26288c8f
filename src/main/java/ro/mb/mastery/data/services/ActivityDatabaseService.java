/*
 * Read-only Realm queries over activities: totals of the amount column per skill, per category or
 * per time range, lookups by id, and a generic field filter. Time-range queries and the filter
 * leave out activities flagged initial, while the all-time skill and category totals keep them.
 */
package ro.mb.mastery.data.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.Map;

import ro.mb.mastery.data.models.Activity;

public class ActivityDatabaseService extends BaseDatabaseService {

    public ActivityDatabaseService(Realm realm) {
        super(realm);
    }

    /**
     * Sums the amount column, not the experience column, over every activity of the skill, the
     * initial one included.
     */
    public long getExperienceBySkillId(String skillId) {
        return realm.where(Activity.class)
                .equalTo("skill.id", skillId)
                .sum("amount")
                .longValue();
    }

    public long getExperienceByCategoryId(String categoryId) {
        return realm.where(Activity.class)
                .equalTo("skill.category.id", categoryId)
                .sum("amount")
                .longValue();
    }

    public Activity getActivityById(String activityId) {
        return realm.where(Activity.class)
                .equalTo("id", activityId)
                .findFirst();
    }

    /**
     * between is inclusive at both ends, so an activity stamped exactly at start or end is kept;
     * results come oldest first.
     */
    public RealmResults<Activity> getActivitiesPerTimeInterval(Date start, Date end) {
        return realm.where(Activity.class)
                .equalTo("initial", false)
                .between("createdAt", start, end)
                .findAllSorted("createdAt");
    }

    /**
     * Returns null when the skill has no initial activity, as findFirst does for an empty match.
     */
    public Activity getInitialActivityBySkillId(String skillId) {
        return realm.where(Activity.class)
                .equalTo("initial", true)
                .equalTo("skill.id", skillId)
                .findFirst();
    }

    public long getSkillExperiencePerTimeInterval(String skillId, Date start, Date end) {
        return realm.where(Activity.class)
                .equalTo("initial", false)
                .equalTo("skill.id", skillId)
                .between("createdAt", start, end)
                .sum("amount")
                .longValue();
    }

    public long getExperiencePerTimeInterval(Date start, Date end) {
        return realm.where(Activity.class)
                .equalTo("initial", false)
                .between("createdAt", start, end)
                .sum("amount")
                .longValue();
    }

    public RealmResults<Activity> getActivitiesBySkillId(String skillId) {
        return realm.where(Activity.class)
                .equalTo("skill.id", skillId)
                .findAllSorted("createdAt");
    }

    /**
     * Each JSON entry becomes an equality test on the field path named by its key, and all tests
     * are ANDed; {"skill.id":"a1"} keeps the non-initial activities of skill a1. Values are read
     * with getAsString, so each must be a JSON primitive. An empty object returns every
     * non-initial activity.
     */
    public RealmResults<Activity> filterActivities(JsonObject filters) {

        RealmQuery<Activity> activitiesQuery = realm.where(Activity.class)
                .equalTo("initial", false);

        for (Map.Entry<String, JsonElement> key : filters.entrySet()) {
            activitiesQuery = activitiesQuery.equalTo(key.getKey(), key.getValue().getAsString());
        }

        return activitiesQuery.findAllSorted("createdAt");

    }
}
