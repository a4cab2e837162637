// Stand-in for the platform's form data, handed to binders and elements.
package org.joget.apps.form.model;

public class FormData {
}
