/*
 * Each test inserts form-table rows under keys from newKey, calls a named web service through
 * webService with that key as its query parameter, and compares the reply with an exact JSON
 * string. The comparison is character for character, so spacing, field order and row order in the
 * reply all matter. Each test then queries a key from a second newKey call, under which nothing
 * was inserted, and expects the empty loader.
 */
package id.co.sollaza;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LookupTest extends HostTestBase {

    /**
     * Reply expected when no row matches: the dataLoader array stays empty rather than the call
     * failing.
     */
    private static final String EMPTY = "{\"dataLoader\":[]}";

    @Test
    public void departmentManagerLookupAnswersEachManagerOfTheDepartment() throws Exception {
        String department = newKey("QA");
        update("INSERT INTO app_fd_concern_dept_ptr (id, c_department, c_department_manager, c_email)"
                + " VALUES (?, ?, 'Budi', 'budi@sollaza.co.id'), (?, ?, 'Sari', 'sari@sollaza.co.id')",
                department + "-1", department, department + "-2", department);
        // The space before each closing brace is part of the expected text, since the match is
        // exact.
        assertEquals("{\"dataLoader\":[{\"deptManager\":\"Budi\", \"email\":\"budi@sollaza.co.id\" },"
                + "{\"deptManager\":\"Sari\", \"email\":\"sari@sollaza.co.id\" }]}", webService("GetDeptManager", "department=" + department));
        // A second department key with no inserted rows must not pick up the rows stored under the
        // first key.
        assertEquals(EMPTY, webService("GetDeptManager", "department=" + newKey("QA")));
    }

    @Test
    public void divisionManagerLookupAnswersTheDivisionOfThatId() throws Exception {
        String division = newKey("DIV");
        update("INSERT INTO app_fd_ptr_division (id, c_division_manager, c_email) VALUES (?, 'Andi', 'andi@sollaza.co.id')", division);
        assertEquals("{\"dataLoader\":[{\"divisionManager\":\"Andi\", \"email\":\"andi@sollaza.co.id\" }]}",
                webService("GetDivisionManager", "division=" + division));
        assertEquals(EMPTY, webService("GetDivisionManager", "division=" + newKey("DIV")));
    }

    @Test
    public void plantEmailLookupAnswersEachPicOfThePlant() throws Exception {
        String plant = newKey("P1");
        update("INSERT INTO app_fd_plant (id, c_plant, c_email, c_pic) VALUES (?, ?, 'a@sollaza.co.id', 'Ani'), (?, ?, 'b@sollaza.co.id', 'Bayu')",
                plant + "-1", plant, plant + "-2", plant);
        assertEquals("{\"dataLoader\":[{\"emailAddress\":\"a@sollaza.co.id\", \"picPlantVariable\":\"Ani\"},"
                + "{\"emailAddress\":\"b@sollaza.co.id\", \"picPlantVariable\":\"Bayu\"}]}", webService("GetEmailData", "email=" + plant));
        assertEquals(EMPTY, webService("GetEmailData", "email=" + newKey("P1")));
    }

    @Test
    public void responsibilityLookupJoinsItsDivisionAndEscapesQuotes() throws Exception {
        String responsibility = newKey("HSE");
        String division = newKey("DIV");
        // The quotes in the division name check that the reply escapes them as backslash-quote
        // inside the JSON string.
        update("INSERT INTO app_fd_cmts_division (id, c_division_name, c_division_manager) VALUES (?, 'Produksi \"A\"', 'Dewi')", division);
        // The third row points at a division key that has no row in the division table, so it must
        // be dropped from the reply, as a join would drop it.
        update("INSERT INTO app_fd_cmts_responsibility (id, c_responsibility, c_division, c_manager, c_email, c_email_safcoord,"
                + " c_saf_coord_name, c_email_division) VALUES (?, ?, ?, 'Eko', 'eko@x.id', 'saf1@x.id', 'Fajar', 'div@x.id'),"
                + " (?, ?, ?, 'Gita', 'gita@x.id', 'saf2@x.id', 'Hadi', 'div@x.id'), (?, ?, ?, 'Indra', 'indra@x.id', '-', '-', '-')",
                responsibility + "-1", responsibility, division, responsibility + "-2", responsibility, division,
                responsibility + "-3", responsibility, newKey("DIV"));
        // safcoordVariable joins the safety coordinator name and the manager with a semicolon, for
        // example Fajar and Eko give Fajar;Eko.
        assertEquals("{\"dataLoader\":["
                + "{\"responsibilityVariable\":\"Eko\", \"emailResponsibility\":\"eko@x.id\", \"emailSafCoord\":\"saf1@x.id\", "
                + "\"safcoordVariable\":\"Fajar;Eko\", \"division\":\"Produksi \\\"A\\\"\", \"safCoorOnly\":\"Fajar\", "
                + "\"divisionManager\":\"Dewi\", \"emailDivision\":\"div@x.id\"},"
                + "{\"responsibilityVariable\":\"Gita\", \"emailResponsibility\":\"gita@x.id\", \"emailSafCoord\":\"saf2@x.id\", "
                + "\"safcoordVariable\":\"Hadi;Gita\", \"division\":\"Produksi \\\"A\\\"\", \"safCoorOnly\":\"Hadi\", "
                + "\"divisionManager\":\"Dewi\", \"emailDivision\":\"div@x.id\"}]}",
                webService("GetEmailDataResponsibility", "emailResponsibility=" + responsibility));
        // A fresh responsibility key matches none of the three inserted rows, so the empty loader
        // is expected.
        assertEquals(EMPTY, webService("GetEmailDataResponsibility", "emailResponsibility=" + newKey("HSE")));
    }
}
