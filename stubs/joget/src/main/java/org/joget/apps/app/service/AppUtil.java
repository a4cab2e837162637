// Stand-in for the platform's app utilities: its Spring context, and the resources of plugin bundles.
package org.joget.apps.app.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.context.ApplicationContext;

public class AppUtil {

    private static ApplicationContext appContext;

    /** Called by the host once its context holds the platform's beans and its OSGi BundleContext. */
    public static void setApplicationContext(ApplicationContext context) {
        appContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return appContext;
    }

    /**
     * The text of a resource in the bundle that registered the plugin of that class name, with its
     * line breaks removed when removeNewLines is set; null where there is no such plugin or resource.
     * No caller passes arguments or a translation path, so neither is used.
     */
    public static String readPluginResource(String pluginName, String resourceUrl, Object[] arguments, boolean removeNewLines, String translationPath) {
        BundleContext context = appContext.getBean(BundleContext.class);
        ServiceReference<?> reference = context.getServiceReference(pluginName);
        URL url = reference != null ? reference.getBundle().getResource(resourceUrl) : null;
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return removeNewLines ? text.replaceAll("[\r\n]", "") : text;
        } catch (IOException e) {
            return null;
        }
    }
}
