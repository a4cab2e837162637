// Stand-in for the platform's FormLoadMultiRowElementBinder type: a load binder the platform may bind to that kind of element.
package org.joget.apps.form.model;

public interface FormLoadMultiRowElementBinder extends FormLoadBinder {
}
