/*
 * Swing tree node that carries a FoodEntry in its public ingredient field.
 */
package com;

import javax.swing.tree.DefaultMutableTreeNode;

public final class FoodItemNode extends DefaultMutableTreeNode
{
    public FoodEntry ingredient;
    
    public FoodItemNode(final FoodEntry ingredient) {
        this.ingredient = ingredient;
    }
}
