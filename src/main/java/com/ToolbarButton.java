package com;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Class which represent buttons added to toolbars. On Mac OS X systems the
 * icon of the button is removed and the button is shown as a text button.
 */
public final class ToolbarButton extends JButton {
	/**
	 * Creates a new ToolbarButton object.
	 * 
	 * @param action
	 *            The action to associate with this button.
	 */
    public ToolbarButton(Action action) {
        super(action);

        // On Mac OS, a button with an icon loses it and gets the "text" button type property.
        // Icon-less buttons and other platforms are left alone.
        if (this.getIcon() != null) {
            if (AppUtils.isMacOs()) {
                this.setIcon(null);
                this.putClientProperty("JButton.buttonType", "text");
            }
        }
    }


    /**
     * Creates a new ToolbarButton object.
     */
    public ToolbarButton() {
    }
    
}
