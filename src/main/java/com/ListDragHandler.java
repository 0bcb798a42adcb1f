package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;

/**
*
* A drag transfer handler that transfers JList contents as a List<FoodLine>
* 
*/

public class ListDragHandler extends FlavorTransferHandler  {
public JList list;

	/**
	* 
	* @param list The list to drag from
	*/
	public ListDragHandler(JList list){
		this.list = list;
		// Only the alternate flavor is accepted, while createTransferable exports under
		// foodListFlavor.
		this.acceptedFlavors = new DataFlavor[]{ItemTransferable.foodListAltFlavor};
	}
	
	
    public Transferable createTransferable(JComponent c) {
    	// Get the selected values from the list
    	Object selected[] = list.getSelectedValues();
    	// Collect the selected entries into a list
    	List<FoodEntry> foodLines = new ArrayList<FoodEntry>();
    	for (Object o : selected){
    		// Every list value must be a FoodCount. Only its serial number and name are carried
    		// over.
    		SortableItem fc = (SortableItem)o;
    		FoodEntry f = new FoodEntry();
    		f.foodId = fc.serialNumber;
    		f.name = fc.name;
    		foodLines.add(f);
    	}
    	
    	// create a transferable from the list 
    	ItemTransferable transferable = new ItemTransferable(foodLines, ItemTransferable.foodListFlavor);
    	return transferable;
    }
}
