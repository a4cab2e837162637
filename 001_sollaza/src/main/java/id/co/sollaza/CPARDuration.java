/*
 * Replies to an HTTP call with the age of one app_fd_cpar record, measured from its dateCreated
 * column to the database's now(). webService reads the record id from the j_processId parameter
 * and runs one parameterized query through the setupDataSource bean. It writes the resulting text,
 * such as "3 Day 4 Hour 15 Minute ", to the response body. A missing id, an absent row or an SQL
 * error gives "-" instead.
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

public class CPARDuration extends Element implements PluginWebSupport{

    private final static Logger logger = Logger.getLogger(CPARDuration.class.getName()); 

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getLabel() {
        return "CPAR Duration Plugin";
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public String getDescription() {
        return "CPAR Duration plugin to fill element textfield";
    }

    @Override
    public String getName() {
        return "CPAR Duration Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.log(Level.INFO, "Start Plugin CPAR Duration");
        String result = null;
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            String processId = request.getParameter("j_processId");
            // Without j_processId no connection is opened, result stays null and the reply is "-".
            if (processId != null) {
                con = ds.getConnection();
                // Each unit is the remainder left after the larger one. For a record created 1
                // day, 2 hours and 30 minutes ago, DAY is 1; HOUR is 26, giving 26-1*24=2; MINUTE
                // is 1590, giving 1590-26*60=30. The result is "1 Day 2 Hour 30 Minute ", with a
                // trailing space.
                String query = "SELECT CONCAT(TIMESTAMPDIFF(DAY,R.dateCreated,now()),' Day ', TIMESTAMPDIFF(HOUR,R.dateCreated,now())-TIMESTAMPDIFF(DAY,R.dateCreated,now())*24,' Hour ', TIMESTAMPDIFF(MINUTE,R.dateCreated,now())-TIMESTAMPDIFF(HOUR,R.dateCreated,now())*60,' Minute ') DURATION FROM app_fd_cpar R " +
                "WHERE R.id = ? ORDER BY now() DESC";

                ps = con.prepareStatement(query);
                ps.setString(1, processId);
                rs = ps.executeQuery();
                
                // Only the first row is read, and no matching id leaves result null.
                if (rs.next()) {
                    result = rs.getString("DURATION");
                }
            }
            
        } catch (SQLException ex) {
            // The error is logged at INFO level and not rethrown, so the reply falls back to "-".
            logger.log(Level.INFO, "Error " + ex.getMessage());
        } finally {
            // Resources close in reverse order of opening, and any that were never opened are
            // skipped.
            try {
                if (rs != null) { rs.close(); rs = null; }
                if (ps != null) { ps.close(); ps = null; }
                if (con != null) { con.close(); con = null; }
                logger.log(Level.INFO, "End Plugin CPAR Duration");
            } catch (SQLException ex) {
                logger.log(Level.INFO, "Error " + ex.getMessage());
            }
        }
        
        if (result != null) {
            response.getWriter().append(result);
        } else {
            response.getWriter().append("-");
        }
    }

    @Override
    public String renderTemplate(FormData formData, Map map) {
        return null;
    }
    
}
