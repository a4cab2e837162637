// Stand-in for the platform's datalist column formatter base: the platform shows format's result.
package org.joget.apps.datalist.model;

import org.joget.plugin.base.Plugin;

public abstract class DataListColumnFormatDefault implements Plugin {

    public abstract String format(DataList dataList, DataListColumn column, Object row, Object value);
}
