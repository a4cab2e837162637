/*
 * Loads audit-trail rows for one configured process id from the database behind the
 * "setupDataSource" bean and returns them to a form as a multi-row set. load reads the processId
 * property and runs the SQL text bundled as a plugin resource, with that id bound as its
 * parameter. Each result record becomes a FormRow, and any null column is shown as "-". The other
 * members supply plugin metadata, read property options from a bundled JSON file, and turn Ajax
 * option loading off.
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

public class RSPPAuditTrail extends FormBinder implements FormLoadBinder, FormLoadElementBinder, FormLoadOptionsBinder, FormLoadMultiRowElementBinder, FormAjaxOptionsBinder {
    private final static Logger logger = Logger.getLogger(RSPPAuditTrail.class.getName());
    @Override
    public String getClassName() {
        return this.getClass().getName();
    }
    
    @Override
    public String getLabel() {
        return "RSPP - Audit Trail Plugin";
    }
    
    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(this.getClass().getName(), "/properties/SLAAuditTrailRSPP.json", null, true, null);
    }

    @Override
    public String getDescription() {
        return "RSPP Plugin Audit Trail with SLA";
    }

    @Override
    public String getName() {
        return "RSPP - SLA Audit Trail Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
    
    @Override
    public FormRowSet load(Element element, String primaryKey, FormData formData) {
        logger.log(Level.INFO,"==========Start SLA Audit trail========");
        FormRowSet result = new FormRowSet();
        // Marked multi-row because one FormRow is added per result record, so the set is a list of
        // records rather than a single record.
        result.setMultiRow(true);
        DataSource ds = (DataSource)AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            if (con.isClosed() == false) {
                String processId = getPropertyString("processId");
                logger.log(Level.INFO, "ID Process "+processId);
                // With an empty processId the query is skipped and the method returns an empty
                // set, not null.
                if (!"".equals(processId)) {
                    // The bundled query must take the process id as its first placeholder, since
                    // only parameter 1 is bound. It must also return the columns id, approve_date,
                    // approver_stake_holder, approver, approver_action, remark and sla that the
                    // loop reads by name.
                    String query = AppUtil.readPluginResource(this.getClass().getName(), "/properties/query.sql", null, true, null);
                    stmt = con.prepareStatement(query);
                    logger.log(Level.INFO,"Query "+query);
                    stmt.setString(1, processId);
                    rs = stmt.executeQuery();
                    while(rs.next()) 
                    {
                        FormRow r1 = new FormRow();
                        // Pattern gives year-month-day with 24-hour time and seconds, so rows sort
                        // correctly as text.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        r1.setId(rs.getString("id"));
                        // A null timestamp would make format fail, so it is checked first and
                        // replaced by "-".
                        r1.put("approve_date", rs.getTimestamp("approve_date")!= null ? sdf.format(rs.getTimestamp("approve_date")) : "-");
                        // Each text column reads the same way: its value if not null, otherwise
                        // "-" so the cell is never blank.
                        r1.put("approver_stake_holder",rs.getString("approver_stake_holder") != null ? rs.getString("approver_stake_holder") : "-");
                        r1.put("approver",rs.getString("approver") != null ? rs.getString("approver") : "-");
                        r1.put("approver_action",rs.getString("approver_action") != null ? rs.getString("approver_action") : "-");
                        r1.put("remark",rs.getString("remark") != null ? rs.getString("remark") : "-");
                        r1.put("sla",rs.getString("sla") != null ? rs.getString("sla") : "-");
                        result.add(r1);
                    }
                }
            }
            
        }catch (SQLException e) {
            // On an SQL error the failure is only logged, and any rows already added are still
            // returned.
            logger.log(Level.SEVERE, "Error "+e.getMessage());
        } finally {
            // Resources are closed in reverse order of opening, each in its own try so a failed
            // close does not stop the later ones.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {e.printStackTrace();}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {e.printStackTrace();}
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {e.printStackTrace();}
            }
            logger.log(Level.INFO,"=======End Plugin RSPP Duration========");
        }
        
  
        return result;
    }

    @Override
    public boolean useAjax() {
        // Ajax loading is off, and loadAjaxOptions below returns null, so no options are loaded
        // from dependency values.
        return false;
    }

    @Override
    public FormRowSet loadAjaxOptions(String[] dependencyValues) {
        return null;
    } 
}
