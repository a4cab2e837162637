/*
 * Answers an HTTP request with how long one record of app_fd_rspp has existed, as plain text such
 * as "1 Day 2 Hour 30 Minute ". webService takes j_processId from the request and matches it
 * against the row id. The database computes the time elapsed from that row's dateCreated to now. A
 * "-" is written when the parameter is missing, no row matches or the query fails. renderTemplate
 * returns null and there are no property options, so the class is used only through its web
 * endpoint.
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

public class RSPPDuration extends Element implements PluginWebSupport {
    private final static Logger logger = Logger.getLogger(RSPPDuration.class.getName());
    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getLabel() {
        return "RSPP Duration Plugin";
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public String getDescription() {
        return "RSPP Duration plugin to fill element textfield";
    }
 
    @Override
    public String getName() {
        return "RSPP Duration Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
    
    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.log(Level.INFO,"Start Plugin RSPP Duration");
        String result=null;
        Connection con= null;
        PreparedStatement ps = null;
        ResultSet rs =null;
        try {
            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            String processId = request.getParameter("j_processId");
            // Without the parameter no connection is opened and result stays null.
            if (processId!= null) {
                con = ds.getConnection();
                // Each unit subtracts the whole larger units. For a record created 1 day 2 hours
                // 30 minutes ago, DAY is 1, HOUR is 26 - 1*24 = 2, and MINUTE is 1590 - 26*60 =
                // 30, which gives "1 Day 2 Hour 30 Minute ".
                String query = "SELECT CONCAT(TIMESTAMPDIFF(DAY,R.dateCreated,now()),' Day ', TIMESTAMPDIFF(HOUR,R.dateCreated,now())-TIMESTAMPDIFF(DAY,R.dateCreated,now())*24,' Hour ', TIMESTAMPDIFF(MINUTE,R.dateCreated,now())-TIMESTAMPDIFF(HOUR,R.dateCreated,now())*60,' Minute ') DURATION FROM app_fd_rspp R WHERE R.id = ? ORDER BY now() DESC";
                ps = con.prepareStatement(query);
                ps.setString(1, processId);
                rs = ps.executeQuery();
                // Only the first row is read, since id is expected to match at most one record.
                if (rs.next()) {
                    result = rs.getString("DURATION");
                }
                
            }
        } catch (SQLException ex) {
            logger.log(Level.INFO,"Error "+ex.getMessage());
        } finally {
            // Closed in reverse order of opening, and each reference is cleared once it is closed.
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
                logger.log(Level.INFO,"End Plugin RSPP Duration");
            } catch (SQLException ex) {
               logger.log(Level.INFO,"Error "+ex.getMessage());
            }
        }
          
        // A null result covers a missing parameter, a missing row and an SQL error, and each of
        // these is written as "-".
        if (result!=null){
            response.getWriter().append(result);
        } else {
             response.getWriter().append("-");
        }
    }

    @Override
    public String renderTemplate(FormData fd, Map map) {
        return null;
    }

    
}
