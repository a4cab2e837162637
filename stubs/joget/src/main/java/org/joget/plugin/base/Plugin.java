// Stand-in for the platform's plugin type: what its plugin list shows of every registered plugin.
package org.joget.plugin.base;

public interface Plugin {

    String getName();

    String getVersion();

    String getDescription();

    String getLabel();

    String getClassName();

    String getPropertyOptions();
}
