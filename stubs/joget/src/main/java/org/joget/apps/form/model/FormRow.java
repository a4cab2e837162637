// Stand-in for the platform's form row: an id and its columns, in the order they are put.
package org.joget.apps.form.model;

import java.util.LinkedHashMap;

public class FormRow extends LinkedHashMap<String, String> {

    /**
     * This stub keeps the id apart from the columns, so it never shows in the map; the platform's
     * FormRow, a Properties, holds the id among its values.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
