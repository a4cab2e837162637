// Stand-in for the platform's datalist, handed to column formatters.
package org.joget.apps.datalist.model;

public class DataList {
}
