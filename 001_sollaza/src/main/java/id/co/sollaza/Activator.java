/*
 * Registers the bundle's form plugins as OSGi services when the bundle starts, and withdraws them
 * when it stops. start fills registrationList with the handle from one registerService call per
 * plugin class, and stop walks that same list. stop therefore relies on start having run first to
 * create the list. The plugins are registered in pairs, one audit-trail plugin and one duration
 * plugin per form type.
 */
package id.co.sollaza;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * start fills this with the handle of every service it registers so that stop can unregister
     * each one. Each call to start replaces it with a new list.
     */
    protected Collection<ServiceRegistration> registrationList;

    public void start(BundleContext context) {
        // Created before any registration so that every handle can be kept for stop.
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here
        registrationList.add(context.registerService(TSRAuditTrail.class.getName(), new TSRAuditTrail(), null));
        registrationList.add(context.registerService(TSRDuration.class.getName(), new TSRDuration(), null));

        registrationList.add(context.registerService(TDRAuditTrail.class.getName(), new TDRAuditTrail(), null));
        registrationList.add(context.registerService(TDRDuration.class.getName(), new TDRDuration(), null));

        registrationList.add(context.registerService(TAPAuditTrail.class.getName(), new TAPAuditTrail(), null));
        registrationList.add(context.registerService(TAPDuration.class.getName(), new TAPDuration(), null));

        registrationList.add(context.registerService(NCRAuditTrail.class.getName(), new NCRAuditTrail(), null));
        registrationList.add(context.registerService(NCRDuration.class.getName(), new NCRDuration(), null));

        registrationList.add(context.registerService(RPTRAuditTrail.class.getName(), new RPTRAuditTrail(), null));
        registrationList.add(context.registerService(RPTRDuration.class.getName(), new RPTRDuration(), null));

        registrationList.add(context.registerService(CIRAuditTrail.class.getName(), new CIRAuditTrail(), null));
        registrationList.add(context.registerService(CIRDuration.class.getName(), new CIRDuration(), null));
        
        registrationList.add(context.registerService(CPARAuditTrail.class.getName(), new CPARAuditTrail(), null));
        registrationList.add(context.registerService(CPARDuration.class.getName(), new CPARDuration(), null));
        
        registrationList.add(context.registerService(CCRAuditTrail.class.getName(), new CCRAuditTrail(), null));
        registrationList.add(context.registerService(CCRDuration.class.getName(), new CCRDuration(), null));

    }

    public void stop(BundleContext context) {
        // Unregisters in the order the services were registered.
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }

}
