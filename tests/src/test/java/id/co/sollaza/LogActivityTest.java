/*
 * Checks the LogActivity column formatter by calling it with a bare value and no datalist, column
 * or row. Known action and field names must map to display labels, any other text must come back
 * unchanged, and null must stay null.
 */
package id.co.sollaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joget.apps.datalist.model.DataListColumnFormatDefault;
import org.junit.Test;

public class LogActivityTest extends HostTestBase {

    private String format(Object value) {
        DataListColumnFormatDefault formatter = (DataListColumnFormatDefault) host.getPlugin("id.co.sollaza.LogActivity");
        return formatter.format(null, null, null, value);
    }

    @Test
    public void turnsEachLoggedValueIntoItsLabel() {
        assertEquals("Menghapus Data", format("delete"));
        assertEquals("Menyimpan dan Mengupdate Data", format("saveOrUpdate"));
        assertEquals("Membuka Data", format("loadWithoutTransaction"));
        assertEquals("Category", format("fCategory"));
        assertEquals("Plant", format("fPlant"));
        assertEquals("Plant Trouble", format("fTroublePlant"));
        assertEquals("Product", format("fProduct"));
    }

    @Test
    public void passesAnyOtherValueThroughUnchanged() {
        // A name that only starts with a known one, such as fPlantX, is not matched.
        assertEquals("fPlantX", format("fPlantX"));
    }

    @Test
    public void leavesAnEmptyCellEmpty() {
        assertNull(format(null));
    }
}
