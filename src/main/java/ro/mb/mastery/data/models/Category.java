package ro.mb.mastery.data.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm-stored group of skills. Skills link to it, and CategoryDatabaseService.deleteCategory
 * removes it with everything under it.
 */
public class Category extends RealmObject {

    @PrimaryKey
    @Required
    private String id;

    @Required
    private String name;

    private String description;

    /**
     * Path of the icon under assets/icons.
     */
    @Required
    private String image;

    public Category() {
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
}
