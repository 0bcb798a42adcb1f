/*
 * Carries a list of items for drag and drop or the clipboard, offered as plain text and as one
 * list flavor chosen by the caller. All three list flavors use ArrayList as their representation
 * class and differ only in their presentable name.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Used for dragging and dropping exercise records.
 * 
 */
public final class ExerciseListTransferable implements Transferable
{
	public List items;

	public static DataFlavor exerciseFlavor = new DataFlavor(new ArrayList().getClass(), "Exercise list");

	public static DataFlavor exerciseListFlavor = new DataFlavor(new ArrayList().getClass(), "Exercise list");

	public static DataFlavor dayExerciseFlavor = new DataFlavor(new ArrayList().getClass(), "Day Exercise list");

	public DataFlavor[] flavors;

	public ExerciseListTransferable(List items, DataFlavor dataFlavor)
	{
		this.items = items;

		this.flavors = new DataFlavor[]
		{
				DataFlavor.stringFlavor, dataFlavor
		};
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		return this.flavors;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor dataFlavor)
	{
		// Matching is by presentable name alone; exerciseFlavor and exerciseListFlavor share the
		// name "Exercise list", so a request for either matches a transferable built with the
		// other.
		for (DataFlavor f : this.flavors)
		{
			if (f.getHumanPresentableName().equals(dataFlavor.getHumanPresentableName()))
			{
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException
	{
		// DataFlavor.equals compares MIME type and representation class, not the name, so any of
		// the three list flavors returns the raw item list, even one not among this transferable's
		// flavors.
		if (dataFlavor.equals(exerciseFlavor) || dataFlavor.equals(exerciseListFlavor) || dataFlavor.equals(dayExerciseFlavor))
		{
			return this.items;
		}
		else if (dataFlavor.equals(DataFlavor.stringFlavor))
		{
			// Text form: a tab-separated header row, then one row per item. The row builder is
			// cleared and reused for each item, and every item must be an ExerciseEntry2. An empty
			// list yields just the header line.
			CsvRowBuilder row = new CsvRowBuilder();
			StringBuffer buf = new StringBuffer();
			ExerciseEntry2.declareFields(row);
			buf.append(row.toCsvLine("\t"));
			buf.append("\n");

			for (Object o : this.items)
			{
				row.clear();
				((ExerciseEntry2)o).writeFields(row);
				buf.append(row.toCsvLine("\t"));
				buf.append("\n");
			}

			return buf.toString();
		}
		else
		{
			throw new UnsupportedFlavorException(dataFlavor);
		}
	}
}
