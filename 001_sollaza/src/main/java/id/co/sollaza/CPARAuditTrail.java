/*
 * Loads the approval history of one CPAR record as multi-row form data for a grid-style element.
 * load takes the processId plugin property and executes the SQL stored in the bundle resource
 * queryCPAR.sql with that id as its parameter. It maps each result row to a FormRow. Its property
 * form comes from SLAAuditTrailCPAR.json. SQL errors are logged and not rethrown, so the caller
 * gets the rows collected before any failure.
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
 * Implements loading only. The ajax-options methods return fixed values.
 */
public class CPARAuditTrail extends FormBinder implements FormLoadBinder, FormLoadElementBinder, FormLoadOptionsBinder, FormLoadMultiRowElementBinder, FormAjaxOptionsBinder {

    private final static Logger logger = Logger.getLogger(CPARAuditTrail.class.getName());

    public String getClassName() {
        return this.getClass().getName();
    }

    public String getLabel() {
        return "CPAR - Audit Trail Plugin";
    }

    public String getPropertyOptions() {
        // The property form is read from the bundle JSON, which must declare processId for load to
        // use it.
        return AppUtil.readPluginResource(getClass().getName(), "/properties/SLAAuditTrailCPAR.json", null, true, null);
    }

    public String getDescription() {
        return "CPAR Plugin Audit Trail with SLA";
    }

    public String getName() {
        return "CPAR - SLA Audit Trail Plugin";
    }

    public String getVersion() {
        return "1.0";
    }

    @Override
    public FormRowSet load(Element element, String id, FormData formData) {
        logger.log(Level.INFO, "==========Start SLA Audit trail========");
        FormRowSet result = new FormRowSet();
        // Multi-row, so each FormRow is shown as a separate line by the element.
        result.setMultiRow(true);

        // The connection is drawn from the platform's setupDataSource bean.
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            if (!con.isClosed()) {
                String processId = getPropertyString("processId");
                logger.log(Level.INFO, "ID Process " + processId);
                // When processId is empty no query is run and the result stays empty.
                if (!"".equals(processId)) {
                    // The SQL is loaded from the bundle each time. It must have one ? for
                    // processId and return the columns id, approve_date, approver_stake_holder,
                    // approver, approver_action, remark and sla.
                    String query = AppUtil.readPluginResource(getClass().getName(), "/properties/queryCPAR.sql", null, true, null);
                    stmt = con.prepareStatement(query);
                    logger.log(Level.INFO, "Query " + query);
                    stmt.setString(1, processId);
                    rs = stmt.executeQuery();
                    while (rs.next()) {
                        FormRow r1 = new FormRow();
                        // approve_date is rendered as yyyy-MM-dd HH:mm:ss on a 24-hour clock, with
                        // a new formatter for each row.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        r1.setId(rs.getString("id"));
                        // A NULL in any column is replaced by "-" so that the grid never shows an
                        // empty value.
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
            // Only the message is logged. Rows already added are still returned to the caller.
            logger.log(Level.SEVERE, "Error " + e.getMessage());
        } finally {
            // Closes the result set, statement and connection in that order, each guarded
            // separately so that one failure does not block the others.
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
            logger.log(Level.INFO, "=======End Plugin CPAR Duration========");
        }

        return result;
    }

    @Override
    public FormRowSet loadAjaxOptions(String[] dependencyValues) {
        return null;
    }

    @Override
    public boolean useAjax() {
        return false;
    }

}
