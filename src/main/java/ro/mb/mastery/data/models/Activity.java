/*
 * Realm-stored record of one logged amount for a skill; the services sum its amount column per
 * skill, per category or per time range, and match it to ledger transactions through its id.
 */
package ro.mb.mastery.data.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class Activity extends RealmObject {

    @PrimaryKey
    @Required
    private String id;

    /**
     * Queries reach the skill through the paths skill.id and skill.category.id.
     */
    private Skill skill;

    private long amount;

    /**
     * Marks the skill's initial entry. Interval queries and filterActivities skip such rows, while
     * the all-time skill and category totals include them.
     */
    private boolean initial;

    private long experience;

    @Required
    private Date createdAt;

    private String description;

    public Activity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public boolean isInitial() {
        return initial;
    }

    public void setInitial(boolean initial) {
        this.initial = initial;
    }

    public long getExperience() {
        return experience;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
