// Stand-in for the platform's log helper: logs under the caller's class name.
package org.joget.commons.util;

import java.util.logging.Logger;

public class LogUtil {

    public static void info(String className, String message) {
        Logger.getLogger(className).info(message);
    }
}
