/*
 * Combines a read-only base store and a writable overlay store into one view; both are RecipeDao
 * objects built from the same dataPair but on different connections. reload builds two indexes, by
 * id and by name, in which an overlay entry replaces the base entry with the same id. Writes go
 * only to the overlay and patch the indexes in place, and removing an overlay item makes the base
 * item with that id visible again. reload must run before any write or index lookup, because the
 * maps are null until then.
 */
package com;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * read-only / read-write entwined reference data
 */
public final class MergedLineStore implements ItemStore2 {
	
	private RecipeDao baseStore;
	private RecipeDao overlayStore;
	/**
	 * Base items as loaded by the last reload; used to restore an item when its overlay copy is
	 * removed.
	 */
	private Map baseEntries;
	/**
	 * Merged view keyed by boxed id; getItemMap hands out this map directly.
	 */
	private Map entriesById;
	private Map entriesByName;
	
	public MergedLineStore(DatabaseManager database, String dataPair) {
		this.baseStore = new RecipeDao(database, database.readOnlyConnection, dataPair);
		this.overlayStore = new RecipeDao(database, database.connection, dataPair);
	}
	
	public final void reload() {
		SortableItem sortableItem;
		Iterator iterator;
		Object o;
		this.baseEntries = this.baseStore.getItemMap();
		this.entriesById = new HashMap();
		this.entriesByName = new HashMap();
		for (iterator = this.baseEntries.values().iterator(); iterator.hasNext(); ) {
			o = iterator.next();
			sortableItem = (SortableItem) o;
			this.entriesById.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(sortableItem.serialNumber), sortableItem);
			this.entriesByName.put(sortableItem.name, sortableItem);
		}
		// Overlay entries override base entries by id. For example, base 5 "Oats" and overlay 5
		// "Rolled oats" leave id 5 mapped to "Rolled oats" and remove "Oats" from the name index.
		for (iterator = this.overlayStore.getItemMap().values().iterator(); iterator.hasNext(); ) {
			o = iterator.next();
			sortableItem = (SortableItem) o;
			Object previous = this.entriesById.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(sortableItem.serialNumber));
			this.entriesById.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(sortableItem.serialNumber), sortableItem);
			if (previous != null && !((SortableItem) previous).name.equals(sortableItem.name)) {
				this.entriesByName.remove(((SortableItem) previous).name);
			}
			this.entriesByName.put(sortableItem.name, sortableItem);
		}
	}
	
	public final void addItem(Food2 recipe) {
		this.overlayStore.addItem(recipe);
		// The indexes store a new SortableItem holding only the id and name, not the recipe
		// itself.
		this.entriesById.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(recipe.id), new SortableItem(recipe.id, recipe.name));
		this.entriesByName.put(recipe.name, new SortableItem(recipe.id, recipe.name));
	}
	
	public final void replaceItem(Food2 recipe) {
		this.overlayStore.replaceItem(recipe);
		SortableItem sortableItem = (SortableItem) this.entriesById.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(recipe.id));
		this.entriesById.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(recipe.id), new SortableItem(recipe.id, recipe.name));
		// When the name changed, the old name is dropped from the name index so that hasItem no
		// longer finds it.
		if (sortableItem != null && !sortableItem.name.equals(recipe.name)) {
			this.entriesByName.remove(sortableItem.name);
		}
		this.entriesByName.put(recipe.name, new SortableItem(recipe.id, recipe.name));
	}
	
	public final void removeItemById(int n) {
		this.overlayStore.removeItemById(n);
		SortableItem sortableItem;
		// Ids that are not in the merged index cause no change beyond the overlay delete.
		if ((sortableItem = (SortableItem) this.entriesById.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(n))) != null) {
			Object base;
			// If the base map has the same id, its entry takes the place of the removed overlay
			// entry in both indexes.
			if ((base = this.baseEntries.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(n))) != null) {
				SortableItem sortableItem2;
				sortableItem2 = (SortableItem) base;
				this.entriesById.remove(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(n));
				this.entriesByName.remove(sortableItem.name);
				this.entriesById.put(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(sortableItem2.serialNumber), sortableItem2);
				this.entriesByName.put(sortableItem2.name, sortableItem2);
			} else {
				this.entriesById.remove(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(n));
				this.entriesByName.remove(sortableItem.name);
			}
		}
	}
	
	public final boolean hasItem(String name) {
		return this.entriesByName.containsKey(name);
	}
	
	public final Food2 getItem(int id) {
		Food2 recipe;
		// Checks the overlay first and then the base, so an edited copy shadows the original.
		if ((recipe = this.overlayStore.getItem(id)) == null) {
			recipe = this.baseStore.getItem(id);
		}
		return recipe;
	}
	
	public final List getItems() {
		// Returns only overlay items; base items are left out.
		return this.overlayStore.getItems();
	}
	
	public final Map getItemMap() {
		return this.entriesById;
	}

}
