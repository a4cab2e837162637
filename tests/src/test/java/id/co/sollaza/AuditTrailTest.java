/*
 * Checks each module's AuditTrail load binder against rows it writes itself. For every module it
 * inserts a request row and two approval rows through the shared host's data source, then loads
 * with a processId property and compares each row's id and columns. It also checks that an empty
 * processId loads nothing and that the binder's property options declare processId.
 */
package id.co.sollaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.joget.apps.form.model.FormBinder;
import org.joget.apps.form.model.FormRowSet;
import org.joget.host.Host;
import org.junit.Test;

public class AuditTrailTest extends HostTestBase {

    /**
     * Looked up by fully qualified class name in the OSGi registry; getPlugin gives null when
     * nothing is registered under it.
     */
    private static FormBinder binder(String module) {
        return (FormBinder) host.getPlugin("id.co.sollaza." + module + "AuditTrail");
    }

    private static Map<String, String> row(String approveDate, String stakeHolder, String approver, String action, String remark, String sla) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("approve_date", approveDate);
        row.put("approver_stake_holder", stakeHolder);
        row.put("approver", approver);
        row.put("approver_action", action);
        row.put("remark", remark);
        row.put("sla", sla);
        return row;
    }

    @Test
    public void eachAuditTrailLoadsTheApprovalsOfItsRequestInApprovalOrder() throws Exception {
        for (String module : MODULES) {
            String table = "app_fd_" + module.toLowerCase();
            String id = newKey(module);
            // The request row needs only an id and dateCreated; the approvals point to it through
            // c_process_id.
            update("INSERT INTO " + table + " (id, dateCreated) VALUES (?, '2026-03-01 08:00:00')", id);
            // The later approval (-2) is inserted first, so the expected order has to come from
            // the binder and not from insertion order.
            update("INSERT INTO " + table + "_approval (id, dateCreated, c_process_id, c_approver_stake_holder, c_approver,"
                    + " c_approver_action, c_remark) VALUES (?, '2026-03-02 10:05:00', ?, 'QA Manager', 'Budi', 'Approve', NULL),"
                    + " (?, '2026-03-01 09:30:07', ?, 'Requester', 'Sari', 'Submit', 'Segera')", id + "-2", id, id + "-1", id);

            FormRowSet rows = Host.load(binder(module), "processId=" + id);

            assertEquals(module, 2, rows.size());
            assertEquals(module, id + "-1", rows.get(0).getId());
            // sla counts from the request's dateCreated at 08:00:00. 09:30:07 is 1 h 30 min later,
            // which reads 0 Day 1 Hour 30 Minute; the seconds are dropped.
            assertEquals(module, row("2026-03-01 09:30:07", "Requester", "Sari", "Submit", "Segera", "0 Day 1 Hour 30 Minute "), rows.get(0));
            assertEquals(module, id + "-2", rows.get(1).getId());
            // 10:05 on the next day is 26 h 5 min after 08:00, which gives 1 Day, 26-24=2 Hour and
            // 5 Minute. The NULL remark comes back as "-".
            assertEquals(module, row("2026-03-02 10:05:00", "QA Manager", "Budi", "Approve", "-", "1 Day 2 Hour 5 Minute "), rows.get(1));
        }
    }

    @Test
    public void eachAuditTrailLoadsNothingWithoutAProcessId() {
        for (String module : MODULES) {
            assertTrue(module, Host.load(binder(module), "processId=").isEmpty());
        }
    }

    @Test
    public void eachAuditTrailOffersProcessIdAsItsProperty() {
        for (String module : MODULES) {
            // Only checks that the JSON text holds an entry named processId, not the rest of its
            // layout.
            assertTrue(module, binder(module).getPropertyOptions().contains("{\"name\":\"processId\","));
        }
    }
}
