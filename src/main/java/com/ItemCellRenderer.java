/*
 * Renders list items with an icon, font and background chosen by the item's role. The two marker
 * objects from ExerciseTablePanel, FREE_TEXT_ITEM and NEW_EXERCISE_ITEM, are matched by identity
 * and drawn bold with their own icon and a tinted background. Every other value is treated as a
 * SortableItem: a favourite gets the favourite icon, an item with a usage count above zero gets
 * the usage icon, and both get the count added to their name.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * This class is used to display an Item with various highlighting applied depending on context.
 *
 */

public final class ItemCellRenderer extends DefaultListCellRenderer
{
  // background highlight colors
  private Color unlinkedBackground = new Color(0xe4e5ea);
  private Color newBackground = new Color(0xc4c6d0);

  // icons
  private Icon unlinkedIcon = ServiceLocator.getActionManager().getIcon("UnLinkedIcon");
  private Icon favoriteIcon = ServiceLocator.getActionManager().getIcon("FavIcon");
  private Icon usageIcon = ServiceLocator.getActionManager().getIcon("UsageIcon");
  private Icon newExerciseIcon = ServiceLocator.getActionManager().getIcon("NewExerciseIcon");
  /**
   * A blank icon the size of the favourite icon keeps the text lined up in rows that have no icon.
   */
  private Icon blankIcon;
  
  // fonts
  private Font baseFont, boldFont;
  
  public ItemCellRenderer() {

	  blankIcon = new FixedSizeIcon(favoriteIcon.getIconWidth(),favoriteIcon.getIconHeight());
	  
      baseFont = getFont();
      boldFont = baseFont.deriveFont(Font.BOLD);
  }
  
  /**
   * Return the style component depending on context (selected/unselected etc)
   */
  public Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus)
  { 
	JLabel renderer = (JLabel) super.getListCellRendererComponent(list,
	    value,
	    index,
	    isSelected,
	    cellHasFocus);
	
	// The renderer component is reused for every row, so the icon and font are reset here before
	// any per-row change is applied.
	renderer.setIcon(blankIcon);
	renderer.setFont(baseFont);

	if (value == ExerciseTablePanel.FREE_TEXT_ITEM)
	{
		// The tint is applied only when the row is unselected, so a selected row keeps the
		// selection background set by the superclass.
		if (!isSelected)
			renderer.setBackground(unlinkedBackground);
		renderer.setIcon(unlinkedIcon);
		renderer.setFont(boldFont);
	}
	else
	if (value == ExerciseTablePanel.NEW_EXERCISE_ITEM)
	{
		if (!isSelected)
			renderer.setBackground(newBackground);
		renderer.setFont(boldFont);
		renderer.setIcon(newExerciseIcon);
	}
	else
	{
		SortableItem item = (SortableItem) value;
		// The usage count and favourite status are read from the database each time a row is
		// painted.
		int count = ServiceLocator.getDatabase().getExerciseUsage().getCount(item.serialNumber);
		// Favourites are checked first, so a favourite that has also been used still shows the
		// favourite icon; a row that is neither keeps the blank icon and the superclass text.
		if (ServiceLocator.getDatabase().getExerciseFavorites().containsId(item.serialNumber))
		{
		   renderer.setIcon(favoriteIcon);
		   renderer.setText(item.name+" [" + count + "]");
		}				
		else if ( count > 0)
		{
		   renderer.setIcon(usageIcon);	
		   renderer.setText(item.name + " [" + count + "]");
		}		
	}
	
    return renderer;  
  }
}
