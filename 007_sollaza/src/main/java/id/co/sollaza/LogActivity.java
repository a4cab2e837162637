/*
 * A Joget datalist column formatter that replaces known action names and form identifiers in a log
 * column with Indonesian display labels, leaving any other value unchanged.
 */
package id.co.sollaza;

import org.joget.apps.datalist.model.DataList;
import org.joget.apps.datalist.model.DataListColumn;
import org.joget.apps.datalist.model.DataListColumnFormatDefault;

public class LogActivity extends DataListColumnFormatDefault
{
public String getName()
{
return "Log untuk mencatat aktivitas user";
}
public String getVersion()
{
return "1.0.0";
}
public String getDescription()
{
return "Log untuk mencatat aktivitas user";
}
public String format(DataList dataList, DataListColumn column, Object row, Object value)
{
// Each test calls equals on the literal, so a null value matches nothing and comes back as null;
// for example "fPlant" becomes "Plant".
if("delete".equals(value))
{
value="Menghapus Data";
}else if("saveOrUpdate".equals(value)){
value="Menyimpan dan Mengupdate Data";
}else if("loadWithoutTransaction".equals(value)){
value="Membuka Data";
}else if ("fCategory".equals(value)){
value="Category";
}else if ("fPlant".equals(value)){
value="Plant";
}else if ("fTroublePlant".equals(value)){
value="Plant Trouble";
}else if ("fProduct".equals(value)){
value="Product";
}
return (String)value;
}
public String getLabel()
{
return "Log untuk mencatat aktivitas user";
}
public String getClassName()
{
// Uses the runtime class, so a subclass reports its own name.
return getClass().getName();
}
public String getPropertyOptions()
{
throw new UnsupportedOperationException("Not supported yet.");
}
}
