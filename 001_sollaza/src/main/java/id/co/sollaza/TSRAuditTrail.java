/*
 * Loads the approval history of one record as a multi-row form data set shown by a grid-style
 * element. load reads the processId plugin property and executes the SQL from the bundled
 * query.sql resource with that value bound to its parameter. Each returned row becomes a FormRow
 * keyed by its id, with NULL columns shown as "-". useAjax returns false and loadAjaxOptions
 * returns null, so rows come only from load, while the remaining methods supply the plugin's
 * labels and settings form.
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

public class TSRAuditTrail extends FormBinder implements FormLoadBinder,
		FormLoadElementBinder, FormLoadOptionsBinder,
		FormLoadMultiRowElementBinder, FormAjaxOptionsBinder {

	private final static Logger logger = Logger
			.getLogger(TSRAuditTrail.class.getName());

	@Override
	public String getClassName() {
		return getClass().getName();
	}

	@Override
	public String getLabel() {
		return "TSR - Audit Trail Plugin";
	}

	@Override
	public String getPropertyOptions() {
		// The settings form comes from a bundled JSON resource, and load reads the processId
		// property configured through it.
		return AppUtil.readPluginResource(getClass().getName(),
				"/properties/SLAAuditTrailTSR.json", null, true, null);
	}

	@Override
	public String getDescription() {
		return "TSR Plugin Audit Trail with SLA";
	}

	@Override
	public FormRowSet loadAjaxOptions(String[] dependencyValues) {
		return null;
	}

	@Override
	public String getName() {
		return "TSR - SLA Audit Trail Plugin";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public boolean useAjax() {
		return false;
	}

	@Override
	public FormRowSet load(Element element, String primaryKey, FormData formData) {
		logger.log(Level.INFO, "==========Start SLA Audit trail========");

		FormRowSet result = new FormRowSet();
		// Set as multi-row since each audit entry is added as its own FormRow.
		result.setMultiRow(true);

		// A connection is taken from the setupDataSource bean on every call and released in the
		// finally block.
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean(
				"setupDataSource");

		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			con = ds.getConnection();
			if (!con.isClosed()) {
				// The record is selected solely by this plugin property; the element and
				// primaryKey arguments play no part.
				String processId = getPropertyString("processId");
				logger.log(Level.INFO, "ID Process " + processId);
				// With an empty property no query is executed, and the returned set stays empty.
				if (!"".equals(processId)) {
					// The SQL must accept the process id as its only ? placeholder and return id,
					// approve_date, approver_stake_holder, approver, approver_action, remark and
					// sla.
					String query = AppUtil.readPluginResource(getClass().getName(), "/properties/query.sql", null, true, null);
					stmt = con.prepareStatement(query);
					logger.log(Level.INFO, "Query " + query);
					stmt.setString(1, processId);
					rs = stmt.executeQuery();
					while (rs.next()) {
						FormRow r1 = new FormRow();
						// The approval timestamp is converted to text in a year-month-day, 24-hour
						// pattern for display.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						r1.setId(rs.getString("id"));
						// NULL values in any column are stored as "-" so the grid shows a dash
						// rather than nothing.
						r1.put("approve_date", rs.getTimestamp("approve_date") != null ? sdf.format(rs.getTimestamp("approve_date")) : "-");
						r1.put("approver_stake_holder",
								rs.getString("approver_stake_holder") != null ? rs.getString("approver_stake_holder") : "-");
						r1.put("approver", rs.getString("approver") != null ? rs.getString("approver") : "-");
						r1.put("approver_action", rs.getString("approver_action") != null ? rs.getString("approver_action") : "-");
						r1.put("remark", rs.getString("remark") != null ? rs.getString("remark") : "-");
						r1.put("sla", rs.getString("sla") != null ? rs.getString("sla") : "-");

						result.add(r1);
					}

				}
			}
		} catch (SQLException e) {
			// The exception is logged and not rethrown. Rows read before it are kept, and a
			// failure to connect yields an empty set.
			logger.log(Level.SEVERE, "Error " + e.getMessage());
		} finally {
			// Closing runs in reverse order of opening, each close guarded separately so a failure
			// does not leave later resources open.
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
			logger.log(Level.INFO, "=======End Plugin TSR Duration========");
		}

		// Returns the set built above, so the result is empty rather than null when no rows were
		// loaded.
		return result;
	}

}
