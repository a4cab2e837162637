/*
 * Returns, as plain text over HTTP, how long a CIR record has existed. webService reads the record
 * id from the j_processId request parameter. It queries the difference between that record's
 * dateCreated and the database's now(), then writes the text, or "-" when there is no value. The
 * element renders nothing, so it is reached through its web endpoint.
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

public class CIRDuration extends Element implements PluginWebSupport {
    private final static Logger logger = Logger.getLogger(CIRDuration.class.getName());

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getLabel() {
        return "CIR Duration Plugin";
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public String getDescription() {
        return "CIR Duration plugin to fill element textfield";
    }

    @Override
    public String getName() {
        return "CIR Duration Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.log(Level.INFO, "Start Plugin CIR Duration");
        // Remains null unless the query yields a row. Null becomes "-" in the response.
        String result = null;
        
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            //Get process process id
            String processId = request.getParameter("j_processId");
            // A missing j_processId skips the database and answers "-".
            if (processId != null) {
                con = ds.getConnection();
                // Days, then hours beyond whole days, then minutes beyond whole hours. For
                // example, 3 days and 5 minutes gives DAY=3, HOUR=72 and MINUTE=4325, so 72-3*24=0
                // and 4325-72*60=5, which yields "3 Day 0 Hour 5 Minute ". The query uses MySQL
                // functions and reads table app_fd_cir.
                String query = "SELECT CONCAT(TIMESTAMPDIFF(DAY,R.dateCreated,now()),' Day ', TIMESTAMPDIFF(HOUR,R.dateCreated,now())-TIMESTAMPDIFF(DAY,R.dateCreated,now())*24,' Hour ', TIMESTAMPDIFF(MINUTE,R.dateCreated,now())-TIMESTAMPDIFF(HOUR,R.dateCreated,now())*60,' Minute ') DURATION FROM app_fd_cir R WHERE R.id = ? ORDER BY now() DESC";
                ps = con.prepareStatement(query);
                ps.setString(1, processId);
                rs = ps.executeQuery();
                // Reads only the first row. If no record has that id, result stays null.
                if (rs.next()) {
                    result = rs.getString("DURATION");
                }

            }

        } catch (SQLException ex) {
            // Logged at INFO, and the response falls back to "-".
            logger.log(Level.INFO, "Error " + ex.getMessage());
        } finally {
            try {
                // Closes the result set, then the statement, then the connection, nulling each
                // after it closes.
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
                logger.log(Level.INFO, "End Plugin CIR Duration");
            } catch (SQLException ex) {
                logger.log(Level.INFO, "Error " + ex.getMessage());
            }

        }         

        // Written only after the handles are closed in finally.
        if (result != null) {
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
