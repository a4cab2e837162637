package id.co.sollaza;

import org.joget.host.Host;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the host as the start command does, with the bundle jars of the build, and stops it after. */
public abstract class HostTestBase {

    protected static Host host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = Host.start();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }
}
