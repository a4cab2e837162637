/*
 * Answers an HTTP request with the time elapsed since a cmts record was created, written as plain
 * text. webService reads the j_processId request parameter and looks up that id in app_fd_cmts.
 * The day, hour and minute parts are worked out in SQL. It writes the DURATION text, or "-" when
 * there is no parameter, no matching row, a null creation date or a SQL error. renderTemplate and
 * getPropertyOptions return null, so the class does its work only through webService.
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

public class CMTSDuration extends Element implements PluginWebSupport {

    private final static Logger logger = Logger.getLogger(CMTSDuration.class.getName());

    @Override
    public String renderTemplate(FormData fd, Map map) {
        return null;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getLabel() {
        return "CMTS Duration Plugin";
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public String getDescription() {
        return "CMTS Duration plugin to fill element textfield";
    }

    @Override
    public String getName() {
        return "CMTS Duration Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void webService(HttpServletRequest hsr, HttpServletResponse response) throws ServletException, IOException {
        logger.log(Level.INFO, "Start Plugin CMTS Duration");

        String result = null;
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            String processId = hsr.getParameter("j_processId");

            // Without j_processId no connection is opened and the response is "-".
            if (processId != null) {

                con = ds.getConnection();
                // Each unit subtracts the next larger one, e.g. dateCreated 1 day 3 h 20 min ago
                // gives DAY 1, HOUR 27-24=3, MINUTE 1640-27*60=20, so "1 Day 3 Hour 20 Minute "
                // with a trailing space; a null dateCreated makes CONCAT null.
                String query = "SELECT CONCAT(TIMESTAMPDIFF(DAY,R.dateCreated,now()),' Day ', TIMESTAMPDIFF(HOUR,R.dateCreated,now())-TIMESTAMPDIFF(DAY,R.dateCreated,now())*24,' Hour ', TIMESTAMPDIFF(MINUTE,R.dateCreated,now())-TIMESTAMPDIFF(HOUR,R.dateCreated,now())*60,' Minute ') DURATION FROM app_fd_cmts R WHERE R.id = ? ORDER BY now() DESC";
                ps = con.prepareStatement(query);
                ps.setString(1, processId);

                rs = ps.executeQuery();
                // Only the first row is read, since the lookup is by id.
                if (rs.next()) {
                    result = rs.getString("DURATION");
                }

            }

        } catch (SQLException ex) {
            // The failure is logged at INFO level; result stays null, so the caller receives "-".
            logger.log(Level.INFO, "Error " + ex.getMessage());

        } finally {
            // Resources are closed in the reverse order of opening, and the references are cleared
            // after each close.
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
                logger.log(Level.INFO, "End Plugin CMTS Duration");
            } catch (SQLException ex) {
                logger.log(Level.INFO, "Error " + ex.getMessage());
            }
        }

        // A null result, whether from no row, a null CONCAT or an error, is written as "-" so the
        // caller gets a body in every one of these cases.
        if (result != null) {
            response.getWriter().append(result);
        } else {
            response.getWriter().append("-");
        }
    }

}
