package com.dalvanix.voicerecorder.v2.data.model;

/**
 * Entity mapped to table "CATEGORY".
 */
public class Category {

    /** Records without a category carry this one's name; it is never stored as a row. */
    public static final Category UNCATEGORIZED = new Category(null, "");

    private Long id;
    private String name;

    public Category() {
    }

    public Category(Long id) {
        this.id = id;
    }

    public Category(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
