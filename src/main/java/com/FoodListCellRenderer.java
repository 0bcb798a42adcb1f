/*
 * Renders each food list cell by letting DefaultListCellRenderer set the text, colors and
 * selection state, then replacing the icon, font and background by item kind. Two marker items
 * from IngredientEditor, matched by identity, get a bold font, their own icon and a tinted
 * background when not selected. Any other value is cast to SortableItem, and its usage count and
 * favorite status are looked up in the database.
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
 * List cell renderer for the FoodList
 */
public final class FoodListCellRenderer extends DefaultListCellRenderer 
{
    private Color favoriteColor = new Color(0xE4E5EA);
    private Color newFoodColor = new Color(0xC4C6D0);
    private Icon unlinkedIcon = ServiceLocator.getActionManager().getIcon("UnLinkedIcon");
    private Icon favIcon = ServiceLocator.getActionManager().getIcon("FavIcon");
    private Icon usageIcon = ServiceLocator.getActionManager().getIcon("UsageIcon");
    private Icon newFoodIcon = ServiceLocator.getActionManager().getIcon("NewFoodIcon");
    /**
     * The spacer takes the favorite icon's size so that text lines up in rows with and without an
     * icon; construction fails if no FavIcon resource is configured.
     */
    private Icon spacerIcon  = new FixedSizeIcon(this.favIcon.getIconWidth(), this.favIcon.getIconHeight());

    private Font boldFont;
    private Font baseFont;

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Use DefaultListCellRenderer class to render the cell
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The fonts are re-read on each call because the superclass has just copied the list's
        // font onto this component.
        this.baseFont = this.getFont();
        this.boldFont = this.baseFont.deriveFont(Font.BOLD);

        // The component is reused for every cell, so the icon and font are reset here before each
        // case.
        label.setIcon(this.spacerIcon);
        label.setFont(this.baseFont);

        if (value == IngredientEditor.TYPED_TEXT_ITEM)
        {
            if (!isSelected)
            {
                label.setBackground(this.favoriteColor);
            }

            label.setIcon(this.unlinkedIcon);
            label.setFont(this.boldFont);
        }
        else if (value == IngredientEditor.NEW_FOOD_ITEM)
        {
            if (!isSelected)
            {
                label.setBackground(this.newFoodColor);
            }

            label.setFont(this.boldFont);
            label.setIcon(this.newFoodIcon);
        }
        else
        {
            SortableItem food = (SortableItem)value;
            int count = ServiceLocator.getDatabase().getFoodUsage().getCount(food.serialNumber);

            if (ServiceLocator.getDatabase().getFoodFavorites().containsId(food.serialNumber))
            {
                label.setIcon(this.favIcon);
                // A favorite shows its count even when it is zero, e.g. "Apple [0]"; a
                // non-favorite gets a count only when it is above zero.
                label.setText(food.name + " [" + count + "]");
            }
            else if (count > 0)
            {
                label.setIcon(this.usageIcon);
                label.setText(food.name + " [" + count + "]");
            }
        }

        return label;
    } // End getListCellRendererComponent

} // End class FoodListCellRenderer
