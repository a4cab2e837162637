// Stand-in for the platform's datalist column, handed to column formatters.
package org.joget.apps.datalist.model;

public class DataListColumn {
}
