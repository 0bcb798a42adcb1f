package com;

import java.util.List;
import java.util.Map;

/**
 * Stores Food2 items looked up by id and checked by name.
 */
public interface ItemStore2 {
  public abstract Food2 getItem(int id);

  public abstract boolean hasItem(String name);

  public abstract void addItem(Food2 food);

  public abstract void replaceItem(Food2 food);

  public abstract void removeItemById(int id);

  public abstract Map getItemMap();

  public abstract List getItems();

}
