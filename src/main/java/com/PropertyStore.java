/*
 * Interface for reading, writing and removing string properties by key.
 */
package com;

//--- PropertyStore ---

public interface PropertyStore {

  //--- Operations ---

  public String getProperty(String key);

  public void setProperty(String key, String value);

  public void removeProperty(String property);

}
