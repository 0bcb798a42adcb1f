package com;

import java.util.List;
import java.util.Map;

/**
 * Stores Food items looked up by foodId and checked by name.
 */
public interface ItemStore {
  public abstract Food findItem(int foodId);

  public abstract boolean containsName(String name);

  public abstract void addItem(Food food);

  public abstract void removeItem(Food food);

  public abstract void removeItemById(int foodId);

  public abstract Map getItemMap();

  public abstract List getItems();

}
