// Stand-in for the platform's ajax options binder type.
package org.joget.apps.form.model;

public interface FormAjaxOptionsBinder {

    boolean useAjax();

    FormRowSet loadAjaxOptions(String[] dependencyValues);
}
