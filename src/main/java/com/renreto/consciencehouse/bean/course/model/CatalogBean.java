package com.renreto.consciencehouse.bean.course.model;

import java.io.Serializable;

/**
 * A course catalog (category). Serializable because it travels in intents and fragment arguments.
 */
public class CatalogBean implements Serializable {
    private String id;
    private String name;

    public CatalogBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
