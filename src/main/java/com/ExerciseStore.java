/*
 * Exercise lookup that layers a writable store over a read-only base store, both on the same table
 * name. reload must run before any other method that uses the maps. It fills baseMap from the base
 * store, then builds idMap and nameMap from the base items, with overlay items replacing them by
 * id. Writes go only to the overlay store and patch the two maps in place, and a removal falls
 * back to the base entry.
 */
package com;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExerciseStore
implements ItemStore
{
    private ExerciseDao baseStore;
    private ExerciseDao overlayStore;
	/**
	 * baseMap is as read from the base store, idMap maps a boxed id to its SortableItem, and
	 * nameMap maps a name to its SortableItem.
	 */
	private Map baseMap;
	private Map idMap;
	private Map nameMap;


    public ExerciseStore(DatabaseManager database, String tableName)
    {
        baseStore = new ExerciseDao(database, 
                database.readOnlyConnection, tableName);
        
        overlayStore = new ExerciseDao(database, 
                database.connection, tableName);
    }


    public void reload()
    {
        baseMap = baseStore.getItemMap();
        idMap = new HashMap();
        nameMap = new HashMap();
        for (SortableItem item : (Collection<SortableItem>)baseMap.values())
        {
            idMap.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(item.serialNumber), item);
            nameMap.put(item.name, item);
        }

        Map snapshotContents = overlayStore.getItemMap();
        for (SortableItem item : (Collection<SortableItem>)snapshotContents.values())
        {
            SortableItem other = (SortableItem)idMap.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(item.serialNumber));

            idMap.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(item.serialNumber), item);

            if (other != null)
            {
                // If the overlay renames a base item, the old name is dropped so containsName no
                // longer finds it. For example, base id 5 "Run" and overlay id 5 "Jog" leave only
                // "Jog" under id 5.
                if (!other.name.equals(item.name))
                    nameMap.remove(other.name);
            }
            nameMap.put(item.name, item);
        }
    }


	
	public void addItem(Exercise food)
	{
        overlayStore.addItem(food);

        idMap.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(food.id), new SortableItem(food.id, food.name));
        nameMap.put(food.name, new SortableItem(food.id, food.name));
	}

	
	public void replaceItem(Exercise food)
	{
        overlayStore.replaceItem(food);
        
        SortableItem item = (SortableItem)idMap.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(food.id));

        idMap.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(food.id), new SortableItem(food.id, food.name));
        
        if (item != null && !item.name.equals(food.name))
            nameMap.remove(item.name);

        nameMap.put(food.name, new SortableItem(food.id, food.name));
	}
	

	public void removeItemById(int id)
	{
        overlayStore.removeItemById(id);
        
		SortableItem lastItem = (SortableItem)idMap.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id));

		if (lastItem != null)
		{
            // After a removal the base version, if there is one, becomes visible again: removing
            // id 5 from the example above deletes "Jog" and restores "Run".
            SortableItem original = (SortableItem)baseMap.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id));

			idMap.remove(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id));
			nameMap.remove(lastItem.name);

            if (original != null)
            {
                idMap.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(original.serialNumber), original);
                nameMap.put(original.name, original);
            }
		}
	}

	public boolean containsName(String name)
	{
		return nameMap.containsKey(name);
	}

	
	public Exercise findItem(int id)
	{
        // The overlay copy wins; the base store is asked only when the overlay has nothing for the
        // id.
        Exercise food = overlayStore.findItem(id);
        if (food == null)
            food = baseStore.findItem(id);

        return food;
	}

	
	public List getItems()
	{
		// Only overlay items are listed, not base ones.
		return overlayStore.getItems();
	}

	
	public Map getItemMap()
	{
		// Returns the live id map, so callers see later changes.
		return idMap;
	}

	
	
}
