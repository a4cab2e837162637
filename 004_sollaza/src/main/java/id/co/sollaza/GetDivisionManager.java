/*
 * Joget form element plugin used only as a web service that looks up a division's manager name and
 * email. webService reads the "division" request parameter and writes the result of
 * getDivisionManager. getDivisionManager queries app_fd_ptr_division through the "setupDataSource"
 * bean and builds a JSON object whose "dataLoader" array holds one entry per matching row,
 * escaping each value with jsonValue.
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
import org.joget.plugin.base.PluginWebSupport;
import org.springframework.context.ApplicationContext;

/**
 * Rendering and property options throw UnsupportedOperationException, so the element is reached
 * only through webService.
 */
public class GetDivisionManager extends Element implements PluginWebSupport {

    @Override
    public String renderTemplate(FormData fd, Map map) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getName() {
        return "Loader Division Manager Email";
    }

    @Override
    public String getVersion() {
        return "5.0.0";
    }

    @Override
    public String getDescription() {
        return "Loader - ptr untuk mengambil data email division manager";
    }

    @Override
    public String getLabel() {
        return "Loader Division Manager Email";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void webService(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        //Untuk Web Servicenya
        PrintWriter out = res.getWriter();
        String division = req.getParameter("division");

        // Any failure is only logged, so the response body then stays empty.
        try {
            out.print(getDivisionManager(division));
        } catch (Exception ex) {
            Logger.getLogger(GetDivisionManager.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    //Function untuk mengambil data dari table app_fd_ptr_division
    private String getDivisionManager(String division){

        StringBuilder json = null;
        Connection con = null;
        PreparedStatement ps = null;

        String query;
            try {
                ApplicationContext appContext = AppUtil.getApplicationContext();
                DataSource ds = (DataSource) appContext.getBean("setupDataSource");
                con = ds.getConnection();
                // The array is opened before the query runs, and rows are appended straight into
                // it.
                json = new StringBuilder("{\"dataLoader\":[");
                query = "SELECT c_division_manager, c_email FROM app_fd_ptr_division WHERE id = ?";
                ps = con.prepareStatement(query);
                ps.setString(1, division);
                ResultSet rs = ps.executeQuery();

                while (rs.next()) {
                    // Each row adds an object followed by a trailing comma, which is removed once
                    // all rows are read.
                    json.append("{\"divisionManager\":" + "\"" + jsonValue(rs.getString(1)) + "\", \"email\":" + "\"" + jsonValue(rs.getString(2)) + "\" }," );
                }
                // With one row the final comma becomes ']', giving {"dataLoader":[{...}]}. With no
                // rows the text ends in '[', so ']' is appended, giving {"dataLoader":[]}.
                if(json.toString().endsWith(",")){
                    json.setCharAt(json.length() - 1, ']');
                }else{
                    json.append("]");
                }
                json.append("}");


            } catch (SQLException ex) {
                Logger.getLogger(GetDivisionManager.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                // Runs whether or not the query succeeded, closing whichever resources were
                // opened.
                try {
                    if (con != null) {
                        con.close();
                    }
                    if (ps != null) {
                        ps.close();
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(GetDivisionManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }


        return json.toString();
    }

    // Escapes a value for use inside a JSON string literal
    private static String jsonValue(String value) {
        // The caller wraps the result in quotes, so a null column appears as the quoted text
        // "null", not JSON null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
