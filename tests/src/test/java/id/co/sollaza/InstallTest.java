/*
 * Checks the bundles the host installed. Each one except the system bundle, keyed by its
 * Bundle-Name header, must be active and register exactly the plugin classes listed for its
 * folder. Stopping every bundle must then leave none of those plugins in the registry.
 */
package id.co.sollaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class InstallTest extends HostTestBase {

    /**
     * Maps a bundle name to its simple plugin class names. Lists compare element by element, so
     * each list must match the order in which getRegisteredServices reports them.
     */
    private static final Map<String, List<String>> PLUGINS = new TreeMap<String, List<String>>();

    static {
        PLUGINS.put("001_sollaza", Arrays.asList("TSRAuditTrail", "TSRDuration", "TDRAuditTrail", "TDRDuration",
                "TAPAuditTrail", "TAPDuration", "NCRAuditTrail", "NCRDuration", "RPTRAuditTrail", "RPTRDuration",
                "CIRAuditTrail", "CIRDuration", "CPARAuditTrail", "CPARDuration", "CCRAuditTrail", "CCRDuration"));
        PLUGINS.put("002_sollaza", Arrays.asList("CMTSAuditTrail", "CMTSDuration"));
        PLUGINS.put("003_sollaza", Arrays.asList("GetDeptManager"));
        PLUGINS.put("004_sollaza", Arrays.asList("GetDivisionManager"));
        PLUGINS.put("005_sollaza", Arrays.asList("GetEmailData"));
        PLUGINS.put("006_sollaza", Arrays.asList("GetEmailDataResponsibility"));
        PLUGINS.put("007_sollaza", Arrays.asList("LogActivity"));
        PLUGINS.put("008_sollaza", Arrays.asList("RSPPAuditTrail", "RSPPDuration"));
    }

    @Test
    public void eachBundleRegistersThePluginsOfItsFolderAndStoppingUnregistersThem() throws Exception {
        Map<String, List<String>> registered = new TreeMap<String, List<String>>();
        for (Bundle bundle : host.getContext().getBundles()) {
            // Id 0 is the OSGi system bundle, whose own services are not plugins.
            if (bundle.getBundleId() != 0) {
                // The first objectClass entry is the name given to registerService, here the
                // plugin's class name; its package prefix is stripped to match PLUGINS.
                registered.put(bundle.getHeaders().get(Constants.BUNDLE_NAME), Arrays.stream(bundle.getRegisteredServices())
                        .map(reference -> ((String[]) reference.getProperty(Constants.OBJECTCLASS))[0].replace("id.co.sollaza.", ""))
                        .collect(Collectors.toList()));
                assertEquals(Bundle.ACTIVE, bundle.getState());
            }
        }
        assertEquals(PLUGINS, registered);

        for (Bundle bundle : host.getContext().getBundles()) {
            if (bundle.getBundleId() != 0) {
                // Stopping bundles here affects only this class's host, since each test class
                // starts its own.
                bundle.stop();
                assertNull(bundle.getRegisteredServices());
            }
        }
        for (List<String> plugins : PLUGINS.values()) {
            for (String plugin : plugins) {
                assertNull(plugin, host.getPlugin("id.co.sollaza." + plugin));
            }
        }
    }
}
