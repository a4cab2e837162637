/*
 * Gives each test class one booted Host, started before its first test and stopped after its last.
 * The helpers reach plugins by simple class name, call their web services, and write fixture rows
 * through the platform's setupDataSource. Subclasses rely on that order, because host and the data
 * source bean only exist once startHost has run.
 */
package id.co.sollaza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.host.Host;
import org.joget.plugin.base.PluginWebSupport;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the host as the start command does, with the bundle jars of the build, and stops it after. */
public abstract class HostTestBase {

    /**
     * Module prefixes. Each one names an app_fd_ table in lower case and the AuditTrail and
     * Duration plugins built from that prefix.
     */
    protected static final String[] MODULES = {"TSR", "TDR", "TAP", "NCR", "RPTR", "CIR", "CPAR", "CCR", "CMTS", "RSPP"};

    /**
     * Static and reassigned by startHost, so tests within one class share its bundles and any
     * state they change.
     */
    protected static Host host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = Host.start();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }

    /** A key that no earlier run has used. */
    protected static String newKey(String prefix) {
        return prefix + "-" + UUID.randomUUID();
    }

    /** Runs the web-service plugin of that simple class name with name=value request parameters. */
    protected static String webService(String plugin, String... pairs) throws Exception {
        return Host.webService((PluginWebSupport) host.getPlugin("id.co.sollaza." + plugin), pairs);
    }

    /** Runs SQL on the platform's setupDataSource, with values as its parameters. */
    protected static void update(String sql, Object... values) throws Exception {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are numbered from 1, so the first value fills the first question
                // mark.
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }
}
