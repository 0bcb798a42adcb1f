package com;

import java.util.List;
import java.util.Map;

/**
 * Stores Exercise items looked up by id and checked by name.
 */
public interface ItemStore {
  public abstract Exercise findItem(int id);

  public abstract boolean containsName(String name);

  public abstract void addItem(Exercise exercise);

  public abstract void replaceItem(Exercise exercise);

  public abstract void removeItemById(int id);

  public abstract Map getItemMap();

  public abstract List getItems();

}
