/*
 * Registers one LogActivity as an OSGi service under its class name on bundle start, and
 * unregisters it on stop.
 */
package id.co.sollaza;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    protected Collection<ServiceRegistration> registrationList;

    /**
     * A fresh list on every start, so a restarted bundle holds only its newest registration.
     */
    public void start(BundleContext context) {
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here
        registrationList.add(context.registerService(LogActivity.class.getName(), new LogActivity(), null));
    }

    public void stop(BundleContext context) {
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }

}
