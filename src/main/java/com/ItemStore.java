package com;

import java.util.List;
import java.util.Map;

/**
 * Stores Food items looked up by foodId and checked by name.
 */
public interface ItemStore {
  public abstract Exercise findItem(int foodId);

  public abstract boolean containsName(String name);

  public abstract void addItem(Exercise food);

  public abstract void replaceItem(Exercise food);

  public abstract void removeItemById(int foodId);

  public abstract Map getItemMap();

  public abstract List getItems();

}
