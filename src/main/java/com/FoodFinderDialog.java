/*
 * Dialog wrapping a food SearchPanel that reports the chosen food id through getSelectedId and
 * refuses OK until a food is chosen. It can be opened over a frame or another dialog. Both
 * constructors run the same init, which creates the panel before laying it out.
 */
package com;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.logging.Logger;

public final class FoodFinderDialog extends OkCancelDialog {

    private static final Class CLASS = new FoodFinderDialog[0].getClass().getComponentType();

    private static final Logger log = Logger.getLogger(FoodFinderDialog.CLASS.getName());

    private SearchPanel finderPanel;

    public FoodFinderDialog(final Frame parentFrame) {
        super(parentFrame, "Food Finder");
        init();
    }

    public FoodFinderDialog(final Dialog dialog) {
        super(dialog, "Food Finder");
        init();
    }

    private void init() {
        createFinderPanel();
        layoutDialog();
    }

    private void createFinderPanel() {
        this.finderPanel = new SearchPanel(false, false);
        this.finderPanel.setPreferredSize(new Dimension(400, 300));
    }

    private void layoutDialog() {
        final FormPanel form = new FormPanel();
        form.addComponent(this.finderPanel, new GridConstraints().withFill(1).withWeight(1, 1));
        this.centerPanel.add(form);
        // Packs to the panel's preferred 400 by 300 size, then widens by 20 pixels and allows
        // resizing.
        pack();
        final Dimension size = getSize();
        size.width += 20;
        setSize(size);
        setResizable(true);
        this.centerOnShow = true;
    }

    /**
     * @return Integer ID of the food
     */
    public final int getSelectedId() {
        return this.finderPanel.getSelectedId();
    }

    /**
     * OK Button handler for <code>Food Finder</code> dialog
     */
    public final void onOK2() {
        // An id of -998 counts as no selection: a warning is shown and the dialog stays open
        // instead of finishing OK.
        if (this.finderPanel.getSelectedId() == -998) {
            ChartUtils.showWarning(this, "No Food selected");
            return;
        }
        super.onOK2();
    }
}
