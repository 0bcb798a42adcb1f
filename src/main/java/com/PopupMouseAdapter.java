/*
 * Mouse adapter holding an editor reference; its press, release and click handlers each check
 * isPopupTrigger and then return, so no event changes anything.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class PopupMouseAdapter extends MouseAdapter
{
    public void mousePressed(final MouseEvent e) {
        // Swing reports the popup trigger on press on some platforms and on release on others.
        if (e.isPopupTrigger()) {
            return;
        }
    }

    public void mouseReleased(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }
    }

    public void mouseClicked(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }
    }

    public final IngredientEditor owner;

    public PopupMouseAdapter(final IngredientEditor owner) {
        this.owner = owner;
    }

}
