// Stand-in for the platform's form element base.
package org.joget.apps.form.model;

import java.util.Map;

import org.joget.plugin.base.Plugin;

public abstract class Element implements Plugin {

    public abstract String renderTemplate(FormData formData, Map dataModel);
}
