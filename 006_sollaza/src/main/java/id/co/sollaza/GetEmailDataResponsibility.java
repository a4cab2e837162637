/*
 * Serves a web request that looks up the responsibility records matching a request parameter and
 * writes them back as a JSON document. The request handler passes the parameter to a lookup
 * method, which queries the responsibility table joined with its division and builds the JSON by
 * hand. Each field value goes through a small escaping helper before it is placed in the output.
 * The form-rendering and property-options members throw instead of returning anything.
 */
package id.co.sollaza;

import java.io.IOException;
import java.io.PrintWriter;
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
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.PluginWebSupport;

/**
 * The form element role is only partly used: lookups come in through the web-service entry point.
 */
public class GetEmailDataResponsibility extends Element implements PluginWebSupport {

    @Override
    public String renderTemplate(FormData fd, Map map) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getName() {
        return "Data Email Responsibility Department";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getDescription() {
        return "Data email untuk Responsibility Department";
    }

    @Override
    public String getLabel() {
        return "Data Email Responsibility Department";
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter out = response.getWriter();
        String responsibility = request.getParameter("emailResponsibility");
        LogUtil.info(this.getClass().getName(), "Email : "+responsibility);
        try {
            out.print(this.getEmail(responsibility));
        } catch (Exception ex) {
            Logger.getLogger(GetEmailDataResponsibility.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private String getEmail(String responsibility) {
        StringBuilder json = null;
        DataSource ds;
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs;
        String query;
        try {
            // The database connection comes from the application's "setupDataSource" bean, not
            // from a connection string in this class.
            ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            con = ds.getConnection();
            json = new StringBuilder();
            json.append("{\"dataLoader\":[");
            // Because of the inner join, a responsibility whose division id has no matching
            // division row is left out of the result.
            query = "SELECT afcr.*, afcd.c_division_name, afcd.c_division_manager FROM app_fd_cmts_responsibility afcr INNER JOIN app_fd_cmts_division afcd ON afcd.id=afcr.c_division WHERE afcr.c_responsibility = ?";
            ps = con.prepareStatement(query);
            // The parameter is bound rather than concatenated, so quotes in it cannot change the
            // SQL.
            ps.setString(1, responsibility);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Each row becomes one object with a trailing comma. "safcoordVariable" joins the
                // coordinator name and manager with ";", so "A" and "B" give "A;B".
                json.append("{\"responsibilityVariable\":\"" + jsonValue(rs.getString("c_manager")) + "\", "
                + "\"emailResponsibility\":\"" + jsonValue(rs.getString("c_email")) + "\", "
                + "\"emailSafCoord\":\"" + jsonValue(rs.getString("c_email_safcoord")) + "\", "
                + "\"safcoordVariable\":\"" + jsonValue(rs.getString("c_saf_coord_name")) + ";" + jsonValue(rs.getString("c_manager")) + "\", "
                + "\"division\":\"" + jsonValue(rs.getString("c_division_name")) + "\", "
                + "\"safCoorOnly\":\"" + jsonValue(rs.getString("c_saf_coord_name")) + "\", "
                + "\"divisionManager\":\"" + jsonValue(rs.getString("c_division_manager")) + "\", "
                + "\"emailDivision\":\"" + jsonValue(rs.getString("c_email_division")) + "\"},");
            }
            // The last comma becomes the closing bracket. With no rows nothing was appended, so
            // the result is {"dataLoader":[]}.
            if (json.toString().endsWith(",")) {
                json.setCharAt(json.length() - 1, ']');
            } else {
                json.append("]");
            }
            json.append("}");
        } catch (SQLException ex) {
            Logger.getLogger(GetEmailDataResponsibility.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                // Closing in finally returns the connection even when the query throws.
                if (con != null) {
                    con.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(GetEmailDataResponsibility.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return json.toString();
    }

    // Escapes a value for use inside a JSON string literal
    private static String jsonValue(String value) {
        // A null column becomes the text null inside the quotes, so a missing email yields
        // "emailResponsibility":"null".
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added for quotes and newlines are not
        // doubled again. For example, a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

}
