/*
 * Builds a multi-row audit trail for one process, for display in a form element. load reads a SQL
 * query from a bundled plugin resource, binds the configured processId property as its only
 * parameter, and turns each result row into a FormRow, writing "-" for any null column. The
 * connection comes from the "setupDataSource" bean, and the finally block closes it together with
 * the statement and the result set. On a SQLException the message is logged and whatever rows were
 * already collected are returned.
 */
package id.co.sollaza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.FormAjaxOptionsBinder;
import org.joget.apps.form.model.FormBinder;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormLoadBinder;
import org.joget.apps.form.model.FormLoadElementBinder;
import org.joget.apps.form.model.FormLoadMultiRowElementBinder;
import org.joget.apps.form.model.FormLoadOptionsBinder;
import org.joget.apps.form.model.FormRow;
import org.joget.apps.form.model.FormRowSet;

/**
 * Of the binder interfaces declared here, only load does any work; the ajax methods below supply
 * nothing.
 */
public class CMTSAuditTrail extends FormBinder implements FormLoadBinder, FormLoadElementBinder, FormLoadOptionsBinder, FormLoadMultiRowElementBinder, FormAjaxOptionsBinder {

    private final static Logger logger = Logger.getLogger(CMTSAuditTrail.class.getName());

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getLabel() {
        return "CMTS - Audit Trail Plugin";
    }

    @Override
    public String getPropertyOptions() {
        // The settings form comes from a bundled JSON resource, and load reads its processId value
        // through getPropertyString.
        return AppUtil.readPluginResource(getClass().getName(), "/properties/SLAAuditTrailCMTS.json", null, true, null);
    }

    @Override
    public String getDescription() {
        return "CMTS Plugin Audit Trail with SLA";
    }

    @Override
    public String getName() {
        return "CMTS - SLA Audit Trail Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public FormRowSet load(Element element, String primaryKey, FormData formData) {

        logger.log(Level.INFO, "==========Start SLA Audit trail========");
        FormRowSet result = new FormRowSet();
        // The set is flagged multi-row so that each audit entry stays a separate row rather than
        // being treated as a single record.
        result.setMultiRow(true);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {

            con = ds.getConnection();
            // If the pool hands back a closed connection, no query runs and an empty row set is
            // returned.
            if (!con.isClosed()) {

                String processId = getPropertyString("processId");
                logger.log(Level.INFO, "ID Process " + processId);
                // An empty processId skips the query, so the element shows no rows.
                if (!"".equals(processId)) {

                    // The resource is read on every call, and it must have a first ? placeholder
                    // for processId and return columns named id, approve_date,
                    // approver_stake_holder, approver, approver_action, remark and sla.
                    String query = AppUtil.readPluginResource(getClass().getName(), "/properties/query.sql", null, true, null);
                    stmt = con.prepareStatement(query);
                    logger.log(Level.INFO, "Query " + query);
                    stmt.setString(1, processId);

                    rs = stmt.executeQuery();
                    while (rs.next()) {

                        FormRow r1 = new FormRow();
                        // The pattern uses a 24-hour clock with seconds and no zone, so times are
                        // shown in the server's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The id column becomes the row key, so it should be unique within the
                        // result.
                        r1.setId(rs.getString("id"));
                        r1.put("approve_date", rs.getTimestamp("approve_date") != null ? sdf.format(rs.getTimestamp("approve_date")) : "-");
                        r1.put("approver_stake_holder", rs.getString("approver_stake_holder") != null ? rs.getString("approver_stake_holder") : "-");
                        r1.put("approver", rs.getString("approver") != null ? rs.getString("approver") : "-");
                        r1.put("approver_action", rs.getString("approver_action") != null ? rs.getString("approver_action") : "-");
                        r1.put("remark", rs.getString("remark") != null ? rs.getString("remark") : "-");
                        r1.put("sla", rs.getString("sla") != null ? rs.getString("sla") : "-");

                        result.add(r1);

                    }

                }
            }

        } catch (SQLException e) {
            // Only the message is logged and the exception is not rethrown, so rows added before
            // the failure are still returned.
            logger.log(Level.SEVERE, "Error " + e.getMessage());

        } finally {
            // Each close has its own try, so a failure closing the result set or the statement
            // still lets the connection go back to the pool.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            logger.log(Level.INFO, "=======End Plugin CMTS Duration========");

        }

        return result;
    }

    @Override
    public FormRowSet loadAjaxOptions(String[] dependencyValues) {
        // Ajax option loading is switched off by useAjax, and this method supplies no rows.
        return null;
    }

    @Override
    public boolean useAjax() {
        return false;
    }

}
