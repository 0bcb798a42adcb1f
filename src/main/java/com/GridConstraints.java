/*
 * Fluent GridBagConstraints in which each with-method sets one or two fields and returns this, so
 * settings chain in a single expression. New instances anchor WEST. The copy constructor carries
 * over every positional, weight, anchor, fill, inset and padding value of another instance.
 */
package com;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public final class GridConstraints extends GridBagConstraints {

    public GridConstraints() {
        withAnchor(WEST);
    }

    public GridConstraints(final GridConstraints srcBag) {
        // Clones the insets, because withInsets mutates its Insets object in place, and a shared
        // object would leak changes back to the source.
        super(srcBag.gridx, srcBag.gridy, srcBag.gridwidth, srcBag.gridheight, srcBag.weightx, srcBag.weighty, srcBag.anchor, srcBag.fill, (Insets) srcBag.insets.clone(), srcBag.ipadx, srcBag.ipady);
    }

    public GridConstraints withGridWidth(final int gridWidth) {
        gridwidth = gridWidth;
        return this;
    }

    public GridConstraints withGridHeight(final int gridHeight) {
        gridheight = gridHeight;
        return this;
    }

    public GridConstraints withGridX(final int xx) {
        this.gridx = xx;
        return this;
    }

    /**
     * Takes an int although weightx is a double, so fractional weights cannot be set through these
     * methods.
     */
    public GridConstraints withWeightX(final int weight) {
        weightx = weight;
        return this;
    }

    public GridConstraints withWeight(final int wx, final int wy) {
        weightx = wx;
        weighty = wy;
        return this;
    }

    public GridConstraints withWeightY(final int weight) {
        weighty = weight;
        return this;
    }

    public GridConstraints withAnchor(final int ax) {
        anchor = ax;
        return this;
    }

    public GridConstraints withFill(final int fl) {
        fill = fl;
        return this;
    }

    /**
     * Writes into the existing Insets object rather than replacing it.
     */
    public GridConstraints withInsets(final int top, final int left, final int bottom, final int right) {
        insets.top = top;
        insets.left = left;
        insets.bottom = bottom;
        insets.right = right;
        return this;
    }
}
