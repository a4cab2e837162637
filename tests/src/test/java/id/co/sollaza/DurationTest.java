/*
 * Checks each module's Duration web service against a request row dated 1 day 2 h 5 min ago. It
 * also checks that a missing j_processId and an id with no row both answer "-".
 */
package id.co.sollaza;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationTest extends HostTestBase {

    @Test
    public void eachDurationAnswersTheAgeOfItsRequest() throws Exception {
        for (String module : MODULES) {
            String id = newKey(module);
            // The plugin's query runs a moment after this insert, so the elapsed minutes stay at
            // 1565 unless a whole minute passes in between.
            update("INSERT INTO app_fd_" + module.toLowerCase() + " (id, dateCreated)"
                    + " VALUES (?, NOW() - INTERVAL 1 DAY - INTERVAL 2 HOUR - INTERVAL 5 MINUTE)", id);
            assertEquals(module, "1 Day 2 Hour 5 Minute ", webService(module + "Duration", "j_processId=" + id));
        }
    }

    @Test
    public void eachDurationAnswersADashWithoutAKnownRequest() throws Exception {
        for (String module : MODULES) {
            assertEquals(module, "-", webService(module + "Duration"));
            assertEquals(module, "-", webService(module + "Duration", "j_processId=" + newKey(module)));
        }
    }
}
