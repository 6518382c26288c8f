/*
 * Realm-stored skill keyed by a required string id and grouped under one category; activities
 * point at a skill, and the services count, filter and cascade-delete skills through the category
 * link.
 */
package ro.mb.mastery.data.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Skill extends RealmObject {

    @PrimaryKey
    @Required
    private String id;

    /**
     * Required, and the sort key for every skill list the services return.
     */
    @Required
    private String name;

    private String description;

    @Required
    private String image;

    /**
     * Queries reach this link through the path category.id, both to count a category's skills and
     * to cascade a category delete.
     */
    private Category category;

    /**
     * Both multipliers are doubles that default to 0.0 when never set, since Java zero-initialises
     * primitive fields.
     */
    private double experienceMultiplier;

    private double coinMultiplier;

    public Skill() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public double getExperienceMultiplier() {
        return experienceMultiplier;
    }

    public void setExperienceMultiplier(double experienceMultiplier) {
        this.experienceMultiplier = experienceMultiplier;
    }

    public double getCoinMultiplier() {
        return coinMultiplier;
    }

    public void setCoinMultiplier(double coinMultiplier) {
        this.coinMultiplier = coinMultiplier;
    }
}
