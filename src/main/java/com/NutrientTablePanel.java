/*
 * Paints a table that gives each nutrient's amount, unit and percent of the profile's goal. It
 * fills each column top to bottom and adds columns as the width allows. Column widths are measured
 * once from sample strings in the constructor, updateLayout sizes the panel for a given width, and
 * setValues supplies the amounts and repaints. Each goal percentage gets a bar whose color and
 * length depend on how close the amount is to the goal.
 */
package com;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.UIManager;

public final class NutrientTablePanel extends JPanel implements Scrollable {
    private int nameWidth = 0;
    private int qtyWidth = 0;
    private int unitsWidth = 0;
    private int goalWidth = 0;
    private int rowHeight = 0;
    private int ascent = 0;
    private int rowWidth = 0;
    private FontMetrics fontMetrics = null;
    private Color groupColor;
    private Color rowColor;
    private Color altRowColor;
    /**
     * The nutrient count is read once at construction; layout uses this count, while painting
     * iterates the table's current rows.
     */
    private int itemCount;

    private NutrientValues values;
    private int scrollBarWidth = 0;


    public NutrientTablePanel() {
        itemCount = ServiceLocator.getDatabase().getNutrient().count();
        setOpaque(false);
        groupColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableHeaderColor);
        rowColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor1);
        altRowColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor2);
        scrollBarWidth = UIManager.getInt("ScrollBar.width");
        fontMetrics = getFontMetrics(getFont());
        nameWidth = fontMetrics.stringWidth("Monosaturated fat") + 20; // longest phrase
        qtyWidth = fontMetrics.stringWidth("99999") + 5;
        unitsWidth = fontMetrics.stringWidth("Units") + 5;
        goalWidth = fontMetrics.stringWidth("XXXXXXXXXX") + 5;
        rowHeight = fontMetrics.getHeight();
        ascent = fontMetrics.getAscent();
        // The extra 10 pixels add spacing; drawRow fills only rowWidth - 5, which leaves a gap
        // between columns.
        rowWidth = nameWidth + qtyWidth + unitsWidth + goalWidth + 10;
    }


    /**
     * With width 1000 and rowWidth 300 there are 3 columns, and 20 nutrients need (20 + 3 - 1) / 3
     * = 7 rows, plus one row height for the header. A width below rowWidth still gives one column.
     */
    public final void updateLayout(int width) {
        int columns = Math.max(1, width / rowWidth);
        int rows = (itemCount + columns - 1) / columns;
        setPreferredSize(new Dimension(columns * rowWidth, rows * rowHeight + rowHeight));
        revalidate();
    }


    public final void setValues(NutrientValues values) {
        this.values = values;
        repaint();
    }


    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Nothing is drawn until setValues has supplied values.
        if (values != null) {
            NutrientValues target = ServiceLocator.getDayController().getProfile().nutrientGoals;
            int noX = -rowWidth;
            int y = 0;
            ItemTable itemTable = ServiceLocator.getDatabase().getNutrient();
            // Recomputes the columns from the current width, so painting matches what updateLayout
            // set for the same width.
            int columns = Math.max(1, getWidth() / rowWidth);
            int rows = (itemCount + columns - 1) / columns;
            int rc = 0;
            for (Nutrient nutrient : (List<Nutrient>) itemTable.getRows()) {
                // Every rows-th nutrient starts a new column with its own header, and rc restarts
                // at 0 so the test fires again after the next rows entries.
                if (rc % rows == 0) {
                    noX += rowWidth;  // need columns
                    drawHeader(g, groupColor, noX, 0);
                    y = 0 + rowHeight;
                    rc = 0; // first row in this column
                }

                float amount = values.getValue(nutrient.nutrientId);
                String tn = ChartUtils.formatValue(amount, "%.0f");
                float conAmt2 = target.getValue(nutrient.nutrientId);
                float percent = -1;
                String tp = "";
                // No percent is shown when the goal or the amount is -998 or the goal is 0, which
                // also avoids dividing by zero; percent then stays -1 and drawRow draws no bar.
                // Otherwise an amount of 45 against a goal of 60 gives 75%.
                if (conAmt2 == -998 || conAmt2 == 0 || amount == -998) {
                    // nothing
                } else {
                    percent = (amount * 100) / conAmt2;
                    tp = ChartUtils.formatValue(percent, "%.0f") + "%";
                }
                // Rows are counted from each column's first row, so every column starts with
                // altRowColor.
                Color color = rowColor;
                if (rc % 2 == 0)
                    color = altRowColor; // alternate color for odds and evens
                drawRow(g, color, noX, y, nutrient.name, tn, nutrient.unit.name, tp, percent);
                y += rowHeight;
                rc++;
            }
        }
    }


    private void drawHeader(Graphics g, Color rowColor, int x, int y) {
        drawRow(g, rowColor, x, y, "Nutrient", "Qty", "Units", "Goal%", -1);
    }


    private void drawRow(Graphics g, Color rowColor, int x, int y, String name, String qty,
        String units, String percent, float pct) {
        // whole line colored
        g.setColor(rowColor);
        g.fillRect(x, y, rowWidth - 5, rowHeight);
        g.setColor(Color.BLACK);
        g.drawString(name, x + 5, y + ascent); // nutrient name
        g.setFont(getFont());
        x += nameWidth;
        drawRightAligned(g, x, y + ascent, qtyWidth, qty); // value
        x += qtyWidth;
        drawRightAligned(g, x, y + ascent, unitsWidth, units); // units
        x += unitsWidth;

        if (pct != -1) { // -1 means no bar
            Color textColor = Color.BLACK; // black over color

            // The bar space excludes the 5-pixel left inset used by fillRect. Below 100% the bar
            // is dark green; from 100 up to just under 110 it is orange, and from 110 it is red,
            // both with white text.
            int usable = goalWidth - 5;
            // draw colored bar
            if (pct < 100) {
                g.setColor(Color.GREEN.darker());
            } else if (pct < 110) {
                g.setColor(Color.ORANGE); // too much
                textColor = Color.WHITE;
            } else {
                g.setColor(Color.RED);
                textColor = Color.WHITE;
            }

            // The length is proportional to the percent but capped at the usable width: with 60
            // usable pixels, 50% gives 30 pixels and 150% stays at 60.
            int width = (int) Math.min(usable, (pct * usable) / 100);
            g.fillRect(x + 5, y + 1, width, rowHeight - 2); // goal bar (px)

            // Switches to the text color before the percent is drawn over the bar; with no bar the
            // color stays black.
            g.setColor(textColor);
        }
        drawRightAligned(g, x, y + ascent, goalWidth, percent); // goal% = actual / target
    }


    private void drawRightAligned(Graphics g, int x, int y, int colgap, String str) {
        // Ends the string at the column's right edge, using the metrics taken at construction.
        g.drawString(str, x + colgap - fontMetrics.stringWidth(str), y);
    }


    // implementations of Scrollable

    public final Dimension getPreferredScrollableViewportSize() {
        // Adds the look-and-feel scrollbar width so a vertical scrollbar does not cover the widest
        // column.
        Dimension pref = getPreferredSize();
        return new Dimension(pref.width + scrollBarWidth, pref.height);
    }


    public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Both unit and block scrolling move by exactly one row.
        return rowHeight;
    }


    public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return rowHeight;
    }


    public final boolean getScrollableTracksViewportHeight() {
        return false;
    }


    public final boolean getScrollableTracksViewportWidth() {
        // Tracking the viewport width makes the panel take the viewport's width, while the height
        // stays free so the table scrolls vertically.
        return true;
    }
}
