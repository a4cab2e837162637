/*
 * Reads the j_processId request parameter as an app_fd_tsr id, asks the database for that record's
 * age in whole days, hours and minutes, and writes the text to the response. Everything runs
 * inside webService on a connection taken from the platform's setupDataSource bean, and that
 * connection is closed before the reply is written. Nothing is kept between calls. The other
 * methods only describe the plugin, and renderTemplate renders nothing.
 */
package id.co.sollaza;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.FormData;
import org.joget.plugin.base.PluginWebSupport;

/**
 * Web service element that replies with the time elapsed since the dateCreated of an app_fd_tsr
 * record, as plain text for a text field.
 */
public class TSRDuration extends Element implements PluginWebSupport {

	/**
	 * Start, end and SQL errors are all logged at INFO under this class's name.
	 */
	private final static Logger logger = Logger.getLogger(TSRDuration.class
			.getName());

	@Override
	public String getClassName() {
		// Uses the runtime class, so a subclass reports its own name.
		return getClass().getName();
	}

	@Override
	public String getLabel() {
		return "TSR Duration Plugin";
	}

	@Override
	public String getPropertyOptions() {
		return null;
	}

	@Override
	public String getDescription() {
		return "TSR Duration plugin to fill element textfield";
	}

	@Override
	public String getName() {
		return "TSR Duration Plugin";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public void webService(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		logger.log(Level.INFO, "Start Plugin TSR Duration");

		String result = null;

		// Declared outside the try so that the finally block can close whatever was opened before
		// a failure.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// The bean is looked up in the platform's Spring context on every call.
			DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean(
					"setupDataSource");
			// Without j_processId no connection is opened and the reply is "-".
			String processId = request.getParameter("j_processId");
			if (processId != null) {
				con = ds.getConnection();
				// Each unit subtracts the whole count of the next larger unit. A record created 27
				// h 25 min ago gives DAY 1, HOUR 27-24=3 and MINUTE 1645-27*60=25, which reads "1
				// Day 3 Hour 25 Minute ".
				String query = "SELECT CONCAT("
						+ "TIMESTAMPDIFF(DAY,R.dateCreated,now()),' Day ', "
						+ "TIMESTAMPDIFF(HOUR,R.dateCreated,now())-TIMESTAMPDIFF(DAY,R.dateCreated,now())*24,' Hour ', "
						+ "TIMESTAMPDIFF(MINUTE,R.dateCreated,now())-TIMESTAMPDIFF(HOUR,R.dateCreated,now())*60,' Minute ') DURATION "
						+ "FROM app_fd_tsr R WHERE R.id = ? ORDER BY now() DESC";
				ps = con.prepareStatement(query);
				// The id is bound as a text parameter, not joined into the SQL string.
				ps.setString(1, processId);
				rs = ps.executeQuery();

				// Only the first matching row is used.
				if (rs.next()) {
					result = rs.getString("DURATION");
				}
			}

		} catch (SQLException ex) {
			// The exception is logged and not rethrown, so the reply below still gets written.
			logger.log(Level.INFO, "Error " + ex.getMessage());
		} finally {
			// Closes in the reverse order of opening: result set, then statement, then connection.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
				logger.log(Level.INFO, "End Plugin TSR Duration");
			} catch (SQLException ex) {
				logger.log(Level.INFO, "Error " + ex.getMessage());
			}
		}

		// A missing parameter, no matching row and an SQL error all reply "-".
		if (result != null) {
			// The bare text is written through the response writer, and no content type is set
			// here.
			response.getWriter().append(result);
		} else {
			response.getWriter().append("-");
		}
	}

	@Override
	public String renderTemplate(FormData formData, Map dataModel) {

		return null;
	}

}
