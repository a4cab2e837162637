package id.co.sollaza;

import org.joget.apps.datalist.model.DataList;
import org.joget.apps.datalist.model.DataListColumn;
import org.joget.apps.datalist.model.DataListColumnFormatDefault;

/**
 * Datalist column formatter that turns logged action and form names into readable labels.
 */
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
// A null value throws NullPointerException here, since equals is called on it.
if(value.equals("delete"))
{
value="Menghapus Data";
}else if(value.equals("saveOrUpdate")){
value="Menyimpan dan Mengupdate Data";
}else if(value.equals("loadWithoutTransaction")){
value="Membuka Data";
}else if (value.equals("fCategory")){
value="Category";
}else if (value.equals("fPlant")){
value="Plant";
}else if (value.equals("fTroublePlant")){
value="Plant Trouble";
}else if (value.equals("fProduct")){
value="Product";
}
// Unmatched values come back unchanged, so a non-String value throws ClassCastException.
return (String)value;
}
public String getLabel()
{
return "Log untuk mencatat aktivitas user";
}
public String getClassName()
{
return getClass().getName();
}
public String getPropertyOptions()
{
throw new UnsupportedOperationException("Not supported yet.");
}
}
