/*
 * Tree node for one food category, labelled with the category name. A new node holds a single
 * "Loading..." child so the tree shows it as expandable. refresh replaces that child with one
 * FoodItemNode per ingredient of the meal loaded under the category's serial number, and sets the
 * inherited checked flag. accepts matches a boxed id against that same serial number.
 */
package com;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public final class CategoryTreeNode extends FilterNode
{
    private Icon closedIcon;
    private Icon openIcon;
    private SortableItem category;


    public CategoryTreeNode(SortableItem category)
    {
        closedIcon = ServiceLocator.getActionManager().getIcon("MenuIconClosed");
        openIcon = ServiceLocator.getActionManager().getIcon("MenuIconOpen");

        this.category = category;
        // placeholder child until the node is refreshed
        DefaultMutableTreeNode node = new DefaultMutableTreeNode("Loading...");
        add(node);
    }

    public Icon getIcon()
    {
        return openIcon;
    }
    public Icon getDisplayIcon()
    {
        return closedIcon;
    }

    public String getLabel()
    {
        return category.name;
    }

    public int getCategoryId()
    {
        return category.serialNumber;
    }

    public void refresh()
    {
        // Clearing first drops the placeholder, and on later calls the previous food nodes, so
        // children are never duplicated.
        removeAllChildren();

        MealDao menu = ServiceLocator.getDatabase().getFoodMenu();
        // With no meal found, the node ends up with no children but is still marked checked.
        Recipe group = menu.loadMeal(category.serialNumber);
        if (group != null)
        {
            List<FoodEntry> ingredients = new ArrayList<FoodEntry>(group.ingredients);

            for (FoodEntry entry : ingredients)
            {
                // Entries whose foodId is -998 get no node.
                if (entry.foodId != -998)
                    add(new FoodItemNode(entry));
            }
        }

        checked = true;
    }

    public boolean accepts(Object object)
    {
        // The argument must be an Integer: any other type throws ClassCastException and null
        // throws NullPointerException.
        int id = ((Integer)object).intValue();
        if (category.serialNumber == id)
            return true;

        return false;
    }


   

}
