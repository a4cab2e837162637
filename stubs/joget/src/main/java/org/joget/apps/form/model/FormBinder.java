// Stand-in for the platform's form binder base: holds the properties the app designer set.
package org.joget.apps.form.model;

import java.util.HashMap;
import java.util.Map;

import org.joget.plugin.base.Plugin;

public abstract class FormBinder implements Plugin {

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The property as text, "" when it is not set. */
    public String getPropertyString(String name) {
        Object value = properties.get(name);
        return value != null ? value.toString() : "";
    }
}
