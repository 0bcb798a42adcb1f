package com;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is used to build a line of CSV values.
 * Clients add column values with the corresponding 'add' method. Column
 * values can be null, float, int, String or date. When all column values have been recorded
 * the client can then use the <code>toCsvLine</code> method to generate the delimited line.
 * 
 * This class is not thread safe.
 */

public final class CsvRowBuilder
{
  private List items = new ArrayList();
  /**
   * MEDIUM style uses the default locale, so the date text depends on it.
   */
  private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  
  /**
   * Add the value to the internal items list.
   * @param val column value
   */
  
  public void addValue(Object val)
  {
  	items.add(val);
  }

  /**
   * Clear the list of previously entered values
   *
   */
  public void clear()
  {
  	items.clear();
  }
  
  /**
   * Generate the full list of csv values using the delimiter. String values are quoted.
   * @param delimiter use to separate column values etc: a comma or tab character
   * 
   * @return the delimited line of values
   */
  public String toCsvLine(String delimiter)
  {
    StringBuffer buffer = new StringBuffer();
    boolean isFirst = true;
    for(Object obj : items) 
    {
    	// A delimiter goes before every value except the first. A null value adds nothing, so it
    	// leaves an empty field: 1, null, "a" gives 1,,"a".
    	if (!isFirst)
    		buffer.append(delimiter);
    	
      // Strings are quoted and any quote inside is doubled: He said "hi" becomes "He said ""hi""".
      if ( obj instanceof String)
      {
      	buffer.append("\"");
 
      	String value = (String)obj;
      	if (value.indexOf("\"") != -1)
      		value = value.replace("\"", "\"\"");
      	buffer.append(value);
      	buffer.append("\"");
      }
      else if (obj != null)
      	buffer.append(obj.toString());
      
      isFirst = false;
    }
    return buffer.toString();
  }
  
  /**
   * Add a float value to the items list. The constant -998 is treated as null
   * @param val float value to add
   */
  public void addFloat(float val)
  {
  	// -998 is the "no value" marker and becomes an empty field; every other float is written with
  	// Float.toString, so 1.5 gives 1.5.
  	if (val == -998)
  		items.add(null);
  	else
  		items.add(Float.valueOf(val));
  }
  
  /**
   * Add an integer value to the items list. The constant -998 is treated as null
   * @param i integer value to add
   */
  public void addInt(int i)
  {
  	if (i == -998)
  		items.add(null);
  	else
  		items.add(Integer.valueOf(i));
  }
  
  /**
   * Add a date value for the given date. Null values are stored as null.
   * @param date date to add
   */
  public void addDate(Date date)
  {
  	// Dates are formatted as they are added, so they are stored as Strings and come out quoted.
  	if (date == null)
  		items.add(null);
  	else
  		items.add(dateFormat.format(date));
  }

}
