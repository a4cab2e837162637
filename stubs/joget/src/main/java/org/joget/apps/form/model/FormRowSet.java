// Stand-in for the platform's set of form rows.
package org.joget.apps.form.model;

import java.util.ArrayList;

public class FormRowSet extends ArrayList<FormRow> {

    private boolean multiRow;

    public void setMultiRow(boolean multiRow) {
        this.multiRow = multiRow;
    }
}
