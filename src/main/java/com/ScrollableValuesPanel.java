/*
 * Abstract panel that shows a subclass's NutrientValues in a NutrientTablePanel inside a
 * borderless, transparent scroll pane; refresh pulls getValues into the table, and each resize
 * lays the table out again for the visible width.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public abstract class ScrollableValuesPanel extends BasePanel2
{
    private NutrientTablePanel table;
    
    public ScrollableValuesPanel() {
        // Outside macOS the panel paints its own white background, which shows through the
        // transparent viewport.
        if (!AppUtils.isMacOs()) {
            this.setBackground(Color.WHITE);
            this.setOpaque(true);
        }
        this.table = new NutrientTablePanel();
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.setLayout(new BorderLayout());
        final JScrollPane scrollPane;
        (scrollPane = new JScrollPane(this.table)).getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setBorder(null);
        scrollPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent componentEvent) {
                // leave room for the vertical scroll bar
                final int width = scrollPane.getVerticalScrollBar().getPreferredSize().width;
                ScrollableValuesPanel.this.table.updateLayout(scrollPane.getWidth() - width);
            }
        });
        this.add(scrollPane);
    }
    
    public abstract NutrientValues getValues();
    
    /**
     * The table receives values only here; the constructor does not call it.
     */
    public void refresh() {
        this.table.setValues(this.getValues());
    }
}
