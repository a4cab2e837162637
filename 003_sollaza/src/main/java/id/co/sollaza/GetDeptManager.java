/*
 * Serves an HTTP endpoint that looks up the department manager names and emails for one department
 * and writes them back as JSON text. webService reads the "department" request parameter and
 * prints whatever getDeptManager returns. getDeptManager runs a parameterized query against the
 * setup database and builds the JSON by hand, passing each column through jsonValue for escaping.
 * Each call opens and closes its own connection, so no state is kept between requests.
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

public class GetDeptManager extends Element implements PluginWebSupport {
    
    @Override
    public String renderTemplate(FormData formData, Map dataModel) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getName() {
        return "Loader Department Manager Email";
    }
    
    @Override
    public String getVersion() {
        return "5.0.0";
    }
    
    @Override
    public String getDescription() {
        return "Loader - ptr untuk mengambil data email dept manager";
    }
    
    @Override
    public String getLabel() {
        return "Loader Department Manager Email";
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
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter out = response.getWriter();
        String department = request.getParameter("department");
        try {  
            out.print(getDeptManager(department));
        } catch (Exception ex) {
            Logger.getLogger(GetDeptManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Example output for a department with two matching rows: {"dataLoader":[{"deptManager":"A",
     * "email":"a@x" },{"deptManager":"B", "email":"b@x" }]}, and with no rows: {"dataLoader":[]}.
     */
    private String getDeptManager(String department){
        StringBuilder json = null;
        Connection con = null;
        PreparedStatement ps = null;
        try {
            // The connection pool is the "setupDataSource" bean taken from the Joget application
            // context.
            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            con = ds.getConnection();
            json = new StringBuilder("{\"dataLoader\":[");
            String query = "SELECT c_department_manager, c_email FROM app_fd_concern_dept_ptr WHERE c_department = ?";
            ps = con.prepareStatement(query);
            // The department is bound as a parameter, so its text never becomes part of the SQL,
            // and a null department matches no rows.
            ps.setString(1, department);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                // Every object gets a trailing comma, and the step below removes the last one.
                json.append("{\"deptManager\":\"" + jsonValue(rs.getString(1)) + "\", \"email\":\"" + jsonValue(rs.getString(2)) +"\" },");
                
            }
            
            // replace the trailing comma with the closing bracket
            if (json.toString().endsWith(",")) {
                json.setCharAt((json.length()-1), ']');
            }
            else{
                // With zero rows the builder still ends with "[", so the closing bracket is
                // appended instead, which gives an empty array.
                json.append("]");
            }
            
            json.append("}");

        } catch (SQLException ex) {
            Logger.getLogger(GetDeptManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // These closes run in finally, so they happen whether or not the query succeeded.
            try {
                if (con != null) {
                    con.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(GetDeptManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        return json.toString();
    }

    // Escapes a value for use inside a JSON string literal
    private static String jsonValue(String value) {
        // A null column becomes the word null, which the caller then places between its own
        // quotes.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not escaped a second time. For example, a"b becomes a\"b. Other control characters
        // pass through unchanged.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
