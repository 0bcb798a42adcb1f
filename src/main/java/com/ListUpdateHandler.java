package com;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public final class ListUpdateHandler implements ResultsCallback
{
	private ListUpdateHandler(ExerciseTable2 exerciseTable2)
	{
		this.owner = exerciseTable2;
	}

	public ListUpdateHandler(ExerciseTable2 exerciseTable2, DocumentUpdateListener listener)
	{
		this(exerciseTable2);
	}

	public final ExerciseTable2 owner;

	/*
	 *  (non-Javadoc)
	 * @see SortListener#onResults(java.lang.Object, java.util.List)
	 */
	public void onResults(Object key, List list)
	{
		RefCountCache costProvider = ServiceLocator.getDatabase().getExerciseUsage();
		NamedItemDao priceProvider = ServiceLocator.getDatabase().getExerciseFavorites();
		String currentName = (String)key;
		Iterator iter = list.iterator();

		while (iter.hasNext())
		{
			SortableItem item = (SortableItem)iter.next();

			if (item.name.equals(key))
			{
				// Current item
				item.sortKey = Integer.MIN_VALUE;
			}
			else
			{
				// Each recorded use lowers the key by 1024, so 3 uses subtract 3072. Favorites
				// lose a further 1 << 21 (2,097,152).
				item.sortKey -= (costProvider.getCount(item.serialNumber) << 10);

				item.sortKey -= priceProvider.containsId(item.serialNumber) ? (1 << 21) : 0;
			}
		}

		Collections.sort(list);
		owner.stopwatch.stop();

		ExerciseTable2.getLogger().log(Level.FINE, list.size() + " in " + owner.stopwatch.elapsedTime + "ms");

		boolean favoriteMatch = false;

		if (ServiceLocator.getDatabase().getExercise().containsName(currentName))
		{
			favoriteMatch = true;
		}
		else if (owner.includeSpecial)
		{
			// The two placeholders go at the top only when the name is not a stored exercise
			// and includeSpecial is set.
			list.add(0, ExerciseTablePanel.FREE_TEXT_ITEM);
			list.add(1, ExerciseTablePanel.NEW_EXERCISE_ITEM);
		}

		this.owner.itemList.setModel(new ListModelAdapter(this, list));

		if (favoriteMatch)
		{
			if (list.size() > 0)
			{
				owner.itemList.setSelectedIndex(0);
			}
		}
		else if (list.size() > 0)
		{
			// Index 2 is the first entry after the two placeholders when they were added.
			owner.itemList.setSelectedIndex(owner.includeSpecial ? 2 : 0);
		}
		else
		{
			owner.itemList.setSelectedIndex(0);
		}
	}

}
