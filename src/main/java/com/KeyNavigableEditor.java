package com;

import java.awt.event.KeyEvent;

public final class KeyNavigableEditor extends CellTextField
{
    public KeyNavigableEditor(final IngredientEditor itemTable, final KeyNavigator navigator) {
        this.navigator=navigator;
        this.setBorder(null);
        // Mask 8 is AWTEvent.KEY_EVENT_MASK. It makes processKeyEvent receive key events even with
        // no key listener registered.
        this.enableEvents(8L);
    }
    
    // Up and down arrows are handed to the navigator instead of the text field
    public void processKeyEvent(final KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == 38 || keyEvent.getKeyCode() == 40) {
            this.navigator.navigate(keyEvent);
        }
        else {
            super.processKeyEvent(keyEvent);
        }
    }

    public KeyNavigator navigator;

}
