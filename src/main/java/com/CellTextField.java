package com;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Text field used as a table cell editor. After a key event that leaves exactly
 * one character selected, the selection is collapsed to position 1.
 */
public class CellTextField extends JTextField {

    public CellTextField() {
        super();
        // enable KeyEvent
        this.enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    public CellTextField(String text) {
        super(text);
    }

    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        // The caret lands at offset 1 wherever the single selected character was.
        if (getSelectedText() != null && getSelectedText().length() == 1) {
            // Reset the cursor
            select(1, 1);
        }
    }
}
