// Stands in for the Joget platform's host: boots Apache Felix, installs and starts the plugin bundles
// that the build made, serves the platform's Spring context to them, finds a plugin by class name in
// the service registry as the platform does, and runs it. Its setupDataSource is MariaDB, at the URL
// that the joget.db.url setting gives (this machine's jwdb by default).
package org.joget.host;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.felix.framework.FrameworkFactory;
import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DataListColumnFormatDefault;
import org.joget.apps.form.model.FormBinder;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormLoadBinder;
import org.joget.apps.form.model.FormRow;
import org.joget.apps.form.model.FormRowSet;
import org.joget.plugin.base.Plugin;
import org.joget.plugin.base.PluginWebSupport;
import org.mariadb.jdbc.MariaDbDataSource;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class Host {

    /** The packages that the bundles import from the platform. */
    private static final String PLATFORM_PACKAGES = "org.joget.apps.app.service,org.joget.apps.form.model,"
            + "org.joget.apps.datalist.model,org.joget.commons.util,org.joget.plugin.base,"
            + "javax.servlet;version=4.0.1,javax.servlet.http;version=4.0.1,org.springframework.context";

    /** The platform's database on this machine, as db.sh makes it. */
    private static final String DATABASE = "jdbc:mariadb://127.0.0.1:3306/jwdb?user=joget&password=joget";

    private final Framework framework;

    private Host(Framework framework) {
        this.framework = framework;
    }

    /** Boots the framework and installs and starts every bundle jar under the joget.home setting. */
    public static Host start() throws BundleException {
        Map<String, String> config = new LinkedHashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"), "joget-felix").getPath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, PLATFORM_PACKAGES);
        Framework framework = new FrameworkFactory().newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();

        GenericApplicationContext appContext = new GenericApplicationContext();
        appContext.registerBean(BundleContext.class, () -> context);
        appContext.registerBean("setupDataSource", MariaDbDataSource.class, System.getProperty("joget.db.url", DATABASE));
        appContext.refresh();
        AppUtil.setApplicationContext(appContext);

        List<Bundle> bundles = new ArrayList<Bundle>();
        for (File jar : bundleJars(new File(System.getProperty("joget.home", ".")))) {
            bundles.add(context.installBundle(jar.toURI().toString()));
        }
        for (Bundle bundle : bundles) {
            bundle.start();
        }
        return new Host(framework);
    }

    /** The jars that the build made in each bundle folder's target. */
    private static List<File> bundleJars(File home) {
        List<File> jars = new ArrayList<File>();
        File[] folders = home.listFiles((dir, name) -> name.endsWith("_sollaza"));
        Arrays.sort(folders);
        for (File folder : folders) {
            File[] built = new File(folder, "target").listFiles((dir, name) -> name.endsWith(".jar"));
            if (built != null) {
                jars.addAll(Arrays.asList(built));
            }
        }
        return jars;
    }

    public BundleContext getContext() {
        return framework.getBundleContext();
    }

    /** The plugin registered under that class name, or null. */
    public Object getPlugin(String className) {
        ServiceReference<?> reference = getContext().getServiceReference(className);
        return reference != null ? getContext().getService(reference) : null;
    }

    /** Stops the framework, and so every bundle. */
    public void stop() throws BundleException, InterruptedException {
        framework.stop();
        framework.waitForStop(10000);
    }

    /** Calls the plugin's web service with name=value pairs as request parameters; returns the body. */
    public static String webService(PluginWebSupport plugin, String... pairs) throws ServletException, IOException {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameters(parameters(pairs));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Called directly with a mock request and response; the platform instead reaches
        // webService through an HTTP request that names the plugin's class.
        plugin.webService(request, response);
        return response.getContentAsString();
    }

    /** Sets name=value pairs as the binder's properties and loads its rows. */
    public static FormRowSet load(FormBinder binder, String... pairs) {
        parameters(pairs).forEach(binder::setProperty);
        // Passes no element and no primary key, unlike the platform, which hands load the element
        // being bound and the record's key; a binder that reads either gets null here.
        return ((FormLoadBinder) binder).load(null, null, new FormData());
    }

    private static Map<String, String> parameters(String... pairs) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (String pair : pairs) {
            String[] nameValue = pair.split("=", 2);
            parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return parameters;
    }

    /** Lists the plugins, or runs the one named by the first argument with the others; 1 if none has that name. */
    public int run(String[] args, PrintStream out) throws ServletException, IOException {
        if (args.length == 0) {
            for (Bundle bundle : getContext().getBundles()) {
                ServiceReference<?>[] references = bundle.getRegisteredServices();
                for (int i = 0; references != null && i < references.length; i++) {
                    Object service = getContext().getService(references[i]);
                    if (service instanceof Plugin) {
                        Plugin plugin = (Plugin) service;
                        out.println(plugin.getClassName() + "\t" + plugin.getName() + "\t" + plugin.getVersion());
                    }
                }
            }
            return 0;
        }
        Object plugin = getPlugin(args[0]);
        String[] values = Arrays.copyOfRange(args, 1, args.length);
        if (plugin instanceof PluginWebSupport) {
            out.println(webService((PluginWebSupport) plugin, values));
        } else if (plugin instanceof FormBinder && plugin instanceof FormLoadBinder) {
            out.println(((FormBinder) plugin).getPropertyOptions());
            for (FormRow row : load((FormBinder) plugin, values)) {
                out.println(row.getId() + " " + row);
            }
        } else if (plugin instanceof DataListColumnFormatDefault) {
            for (String value : values) {
                // Passes only the cell value; the platform also gives the formatter its datalist,
                // column and row, which are all null here.
                out.println(((DataListColumnFormatDefault) plugin).format(null, null, null, value));
            }
        } else {
            out.println("No plugin is registered as " + args[0]);
            return 1;
        }
        return 0;
    }

    public static void main(String[] args) throws Exception {
        Host host = start();
        int status;
        try {
            status = host.run(args, System.out);
        } finally {
            host.stop();
        }
        System.exit(status);
    }
}
