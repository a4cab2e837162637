/*
 * Serves a JSON lookup of the email and PIC values for one plant through the plugin web-service
 * hook. webService reads the "email" request parameter, passes it to getEmail as the plant key and
 * writes the returned text to the response. getEmail queries app_fd_plant on a connection from the
 * "setupDataSource" bean and builds the JSON by hand, with jsonValue escaping each column value.
 * The form-element methods only report fixed names, while rendering and property options throw.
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

public class GetEmailData extends Element implements PluginWebSupport {

    public String renderTemplate(FormData formData, Map dataModel) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getName() {
        return "Data Email PIC CMTS";
    }

    public String getVersion() {
        return "1.0.0";
    }

    public String getDescription() {
        return "Data email untuk PIC cmts";
    }

    public String getLabel() {
        return "Data Email PIC CMTS";
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter out = response.getWriter();

        // The parameter named "email" carries the plant code that is matched against c_plant.
        String plant = request.getParameter("email");
        try {
            // Any exception is logged, and then nothing is printed to the response.
            out.print(getEmail(plant));
        } catch (Exception ex) {
            Logger.getLogger(GetEmailData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private String getEmail(String plant) {
        StringBuilder json = null;
        Connection con = null;
        PreparedStatement ps = null;

        try {
            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            con = ds.getConnection();

            json = new StringBuilder("{\"dataLoader\":[");
            String query = "SELECT c_email, c_pic FROM app_fd_plant WHERE c_plant = ?";
            ps = con.prepareStatement(query);
            // Binding the plant as a parameter keeps its text out of the SQL string.
            ps.setString(1, plant);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each row adds one object followed by a comma, so two rows leave the text ending
                // in },{...}, before the closing step.
                json.append("{\"emailAddress\":\"" + jsonValue(rs.getString(1)) + "\", \"picPlantVariable\":\"" + jsonValue(rs.getString(2)) + "\"},");
            }
            // Replace the trailing comma with the closing bracket, or close an empty array
            if (json.toString().endsWith(",")) {
                // For example, [{...},{...}, becomes [{...},{...}]. With no rows the text still
                // ends in [, and the else branch gives {"dataLoader":[]}.
                json.setCharAt(json.length() - 1, ']');
            } else {
                json.append("]");
            }

            json.append("}");
        } catch (SQLException ex) {
            Logger.getLogger(GetEmailData.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // This runs in finally, so the connection is closed even when the query fails.
            try {
                if (con != null) {
                    con.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(GetEmailData.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return json.toString();
    }

    // Escapes a value for use inside a JSON string literal
    private static String jsonValue(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped first, so the ones added for quotes and line breaks are not
        // doubled again; for example, a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
