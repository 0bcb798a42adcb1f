/*
 * Viewport whose preferred size takes its height from the owner's header view and asks for no
 * width.
 */
package com;

import java.awt.Dimension;

import javax.swing.JViewport;

public final class MealScrollViewport extends JViewport
{
    public MealScrollViewport(final IngredientEditor owner) {
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension dimension = IngredientEditor.getHeaderView(this.owner).getPreferredSize();
        // A header view preferring 300 by 24 yields 0 by 24.
        return new Dimension(0, dimension.height);
    }

    public final IngredientEditor owner;
}
