// Stand-in for the platform's load binder type: the platform calls load to fill a form or element.
package org.joget.apps.form.model;

public interface FormLoadBinder {

    FormRowSet load(Element element, String primaryKey, FormData formData);
}
