/*
 * Loads the rows recorded for one NCR process as a multi-row form data set. load reads the id from
 * the configured processId property and runs the SQL kept in the plugin resource queryNCR.sql
 * through the setupDataSource bean. Each result row becomes a FormRow whose id is the row's id
 * column, with the values approve_date, approver_stake_holder, approver, approver_action, remark
 * and sla. Null columns become "-" and the date becomes text. The configuration form is read from
 * SLAAuditTrailNCR.json.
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

public class NCRAuditTrail extends FormBinder implements FormLoadBinder, FormLoadElementBinder, FormLoadOptionsBinder, FormLoadMultiRowElementBinder, FormAjaxOptionsBinder{

    private final static Logger logger = Logger.getLogger(NCRAuditTrail.class.getName());

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getLabel() {
        return "NCR - Audit Trail Plugin";
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(this.getClass().getName(), "/properties/SLAAuditTrailNCR.json", null, true, null);
    }

    @Override
    public String getDescription() {
        return "NCR Plugin Audit Trail with SLA";
    }

    @Override
    public String getName() {
        return "NCR - SLA Audit Trail Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Never returns null. An empty processId, or a failure before the first row, gives an empty
     * set. Rows added before a failure inside the loop are kept.
     */
    @Override
    public FormRowSet load(Element element, String primaryKey, FormData formData) {
        logger.log(Level.INFO, "==========Start SLA Audit trail========");
        FormRowSet result = new FormRowSet();
       
        // Flags the set as holding several rows.
        result.setMultiRow(true);

        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            con = ds.getConnection();
            if (!con.isClosed()) {
                // The id comes from plugin configuration, not from the primaryKey argument.
                String processId = getPropertyString("processId");
                logger.log(Level.INFO, "ID Process " + processId);
                    
                    // Only the empty string stops the query; any other value, null included, is
                    // bound as the parameter.
                    if (!"".equals(processId)) {
                        
                        // The resource's first ? placeholder receives the id. The query must
                        // return every column the loop reads by name, or getString throws and the
                        // set ends at that point.
                        String query = AppUtil.readPluginResource(this.getClass().getName(), "/properties/queryNCR.sql", null, true, null);
                        stmt = con.prepareStatement(query);
                        logger.log(Level.INFO, "Query " + query);

                        stmt.setString(1, processId);

                        rs = stmt.executeQuery();
                        while (rs.next()) {
                            FormRow r1 = new FormRow();
                            // Timestamps are rendered as year-month-day with 24-hour time to the
                            // second.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            r1.setId(rs.getString("id"));
                            // Each null column is stored as "-", so no value in the row is null.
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
            // The error is logged at SEVERE level and not rethrown, so the caller still receives
            // the set built so far.
            logger.log(Level.SEVERE, "Error " + e.getMessage());
        }  finally {
            // Each close has its own try, so one failing close does not skip the others.
            if (rs != null) { try { rs.close(); } catch (SQLException e) {e.printStackTrace(); } }
			if (stmt != null) { try { stmt.close(); } catch (SQLException e) {e.printStackTrace(); } }
			if (con != null) { try { con.close(); } catch (SQLException e) { e.printStackTrace(); } }
            logger.log(Level.INFO, "=======End Plugin NCR Duration========");
        }
        
        return result;
    }

    /**
     * Builds no options, and useAjax reports false.
     */
    @Override
    public FormRowSet loadAjaxOptions(String[] dependencyValues) {
        return null;
    }

    public boolean useAjax() {
        return false;
    }
}
