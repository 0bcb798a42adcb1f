package com;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Panel that displays nutrients
 */
public final class NutrientPanel extends JPanel implements Scrollable
{
    /**
     * Shown in bold on the light-gray first row of the table.
     */
    public String title;

    /**
     * Layout sizes are fixed once in the constructor from the panel's font at that time, so later
     * font changes do not resize the columns.
     */
    private int labelWidth = 0;
    private int valueWidth = 0;
    private int lineHeight = 0;
    private int ascent = 0;
    private int totalWidth = 0;

    /** Color of the table header */
    private Color gramColor;

    /** Color for even table rows */
    private Color evenRowColor;

    /** Color for odd table rows */
    private Color oddRowColor;

    /** Font metrics for column width and row height calculation */
    private FontMetrics metrics = null;

    /** Bold font cache */
    private Font boldFont = null;

    /** Viewport extra length */
    private int extraViewportWidth = 0;

    /** Nutrient data */
    private NutrientValues data;

    /**
     * Create a NutrientPanel
     */
    public NutrientPanel()
    {
        setBackground(Color.WHITE);

        // Read nutrient table color preferences
        gramColor = (Color)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableHeaderColor);
        // The settings must hold Color values here, or the casts throw ClassCastException.
        evenRowColor = (Color)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor1);
        oddRowColor = (Color)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor2);

        Font font = this.getFont();
        // These plain-font metrics also size right-aligned cells, which is accurate because
        // drawRow switches back to the plain font before drawing cells.
        metrics = this.getFontMetrics(font);

        // Column widths are sized to fit a 6-digit value plus padding
        this.labelWidth = 20 + metrics.stringWidth("999999"); // 6-digits
        this.valueWidth = 5 + metrics.stringWidth("999999"); // 6-digits

        this.boldFont = font.deriveFont(Font.BOLD);
        this.lineHeight = metrics.getHeight();
        this.ascent = metrics.getAscent();
        // Left margin plus label column plus three value columns. For example, if "999999"
        // measures 42 px, then labelWidth is 62, valueWidth is 47 and totalWidth is 5 + 62 + 141 =
        // 208.
        this.totalWidth = 5 + this.labelWidth + (3 * this.valueWidth);
    } // End constructor

    /**
     * Set the data displayed by the panel.
     * 
     * @param data Contains all the nutrient values to be displayed
     */
    public final void setData(NutrientValues data)
    {
        this.data = data;

        repaint();
    }

    public final Dimension getPreferredSize()
    {
       // Seven rows: title, header, the NUTRIENT_J row and four nutrient rows. Adding a row in
       // paintComponent needs this count raised.
       return new Dimension(this.totalWidth, lineHeight * 7);
    }

    public final Dimension getMinimumSize() 
    {
        // Minimum equals preferred, so layouts cannot squeeze the table below its full size.
        return this.getPreferredSize();
    }

    public final void paintComponent(Graphics graphics)
    {
        // The 5 px left margin matches the 5 added into totalWidth.
        int x = 5;
        int y = 0;
        super.paintComponent(graphics);

        // Without data only the background is painted.
        if (this.data != null)
        {
            this.drawLabelRow(graphics, Color.LIGHT_GRAY, x, y, this.title, true);
            y += this.lineHeight;

            this.drawHeaderRow(graphics, this.gramColor, x, y);
            y += this.lineHeight;

            // This value goes in the middle cell, under the NUTRIENT_J short name shown in the
            // header row.
            float g = this.data.getValue(Nutrient.ENERGY.nutrientId);
            String gramValue = ChartUtils.formatValue(g, "%.0f");
            // Rows from here alternate odd and even colors, starting with odd.
            this.drawRow(graphics, this.oddRowColor, x, y, Nutrient.ENERGY.name, true, "", gramValue, "");
            y += this.lineHeight;

            this.drawNutrientRow(graphics, this.evenRowColor, x, y, Nutrient.FAT, true);
            y += this.lineHeight;

            this.drawNutrientRow(graphics, this.oddRowColor, x, y, Nutrient.CARB, true);
            y += this.lineHeight;

            this.drawNutrientRow(graphics, this.evenRowColor, x, y, Nutrient.PROTEIN, true);
            y += this.lineHeight;

            this.drawNutrientRow(graphics, this.oddRowColor, x, y, Nutrient.ALCOHOL, true);
        }
    } // End paintComponent

    /**
     * Draw a row containing data for one nutrient
     * 
     * @param graphics
     * @param color Color to use for the row
     * @param x X-coordinate of upper-left corner
     * @param y Y-coordinate of upper-left corner
     * @param nutrient Nutrient for which to draw data
     * @param wide If true, the row label is drawn bold
     */
    private void drawNutrientRow(Graphics graphics, Color color, int x, int y, Nutrient nutrient, boolean wide)
    {
        float value = this.data.getValue(nutrient.nutrientId);
        float calories = this.data.getCalories(nutrient);
        float percent = this.data.getPercentOfTotal(nutrient);
        // A value of -998.0F is treated as no value: the row shows the full name and empty cells
        // instead of the short name and numbers.
        if (value != -998.0F)
        {
            this.drawValuesRow(graphics, color, x, y, nutrient.shortName, wide, value, calories, percent);
        }
        else
        {
            this.drawRow(graphics, color, x, y, nutrient.name, wide, "", "", "");
        }
    }

    /**
     * Draws the row containing column names.
     * 
     * @param graphics Graphics object 
     * @param color Color to use for the row
     * @param x X-coordinate of upper-left corner
     * @param y Y-coordinate of upper-left corner
     */
    private void drawHeaderRow(Graphics graphics, Color color, int x, int y)
    {
        // The label is empty, so the header row shows only the three column titles.
        this.drawRow(graphics, color, x, y, "", false, "g", Nutrient.ENERGY.shortName, "%");
    }

    /**
     * Draw a row containing values for one nutrient
     * 
     * @param graphics Graphics object 
     * @param color Color to use for the row
     * @param x X-coordinate of upper-left corner
     * @param y Y-coordinate of upper-left corner
     * @param label Label for this nutrient
     * @param bold If true, the row should be bolded
     * @param mg Value for milligrams amount
     * @param grams1 Value for gram amount column
     * @param percent Value for percent of total column
     */
    private void drawValuesRow(Graphics graphics, Color color, int x, int y, String label, boolean bold, float mg, float grams1, float percent)
    {
        String mgText = ChartUtils.formatValue(mg, "%.0f");
        String grams = ChartUtils.formatValue(grams1, "%.0f");
        String percentText = ChartUtils.formatValue(percent, "%.0f");
        // The cell order must match the column order of drawHeaderRow.
        this.drawRow(graphics, color, x, y, label, bold, mgText, grams, percentText + "%");
    } // End drawValuesRow

    /**
     * Draw a series of columns
     * 
     * @param graphics Graphics object 
     * @param color Color to use for the row
     * @param x X-coordinate of upper-left corner
     * @param y Y-coordinate of upper-left corner
     * @param label Label for this nutrient
     * @param bold If true, the row should be bolded
     * @param cell1 Value to display in cell 1
     * @param cell2 Value to display in cell 2
     * @param cell3 Value to display in cell 3
     */
    private void drawRow(Graphics graphics, Color color, int x, int y, String label, boolean bold, String cell1, String cell2, String cell3)
    {
        // Paint the background
        graphics.setColor(color);
        // The background spans the component's full width, which follows the viewport, not just
        // totalWidth.
        graphics.fillRect(0, y, this.getWidth(), this.lineHeight);

        graphics.setColor(Color.BLACK);

		// Draw Label Column:
        if (bold)
        {
            graphics.setFont(this.boldFont);
            // Bold labels sit flush at x and plain ones are indented 10 px. Adding ascent turns
            // the row's top into the text baseline.
            graphics.drawString(label, x, y + this.ascent);
        }
        else
        {
            graphics.drawString(label, x + 10, y + this.ascent); // Indent 10 pixels
        } 

        // Restore the plain font so the bold label font does not carry over into the value cells.
        graphics.setFont(this.getFont());

        // Draw the columns
        x += this.labelWidth;
        // Cells begin after the label column, each right-aligned within valueWidth.
        this.drawRightAligned(graphics, x, y + this.ascent, this.valueWidth, cell1);
        x += this.valueWidth;
        this.drawRightAligned(graphics, x, y + this.ascent, this.valueWidth, cell2);
        x += this.valueWidth;
        this.drawRightAligned(graphics, x, y + this.ascent, this.valueWidth, cell3);
    } // End drawRow
    
    /**
     * Draws a row containing only a label
     * 
     * @param graphics Graphics object
     * @param color Color to use for the row
     * @param x X-coordinate of upper-left corner
     * @param y Y-coordinate of upper-left corner
     * @param label Label for this row
     * @param bold If true, the row should be bolded
     */
    private void drawLabelRow(Graphics graphics, Color color, int x, int y, String label, boolean bold)
    {
        // Paint the background
        graphics.setColor(color);
        // The fill covers the full width, matching drawRow, so the title row lines up with the
        // data rows.
        graphics.fillRect(0, y, this.getWidth(), this.lineHeight);

        graphics.setColor(Color.BLACK);

        // Draw the row label
        if (bold)
        {
            graphics.setFont(this.boldFont);
            graphics.drawString(label, x, y + this.ascent);
        }
        else
        {
            graphics.setFont(this.getFont());
            graphics.drawString(label, x, y + this.ascent);
        }
    } // End drawLabelRow

    /**
     * Draw a string in a column, right-aligned
     * 
     * @param graphics Graphics object
     * @param x X-coordinate of upper-left corner
     * @param y Y-coordinate of upper-left corner
     * @param cellWidth Width in pixels of the cell
     * @param value Text to display
     */
    private void drawRightAligned(Graphics graphics, int x, int y, int cellWidth, String value)
    {
        // Text wider than the cell starts left of x and runs into the previous column.
        int labelWidth = this.metrics.stringWidth(value);
        // For example, with x = 67, cellWidth = 47 and a 14 px string, drawing starts at 100, so
        // the text ends at the cell's right edge.
        int labelX = x + cellWidth - labelWidth;
        graphics.drawString(value, labelX, y);
    } 


	// METHODS TO IMPLEMENT Scrollable:

    /* (non-Javadoc)
     * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
     */
    public final Dimension getPreferredScrollableViewportSize()
    {
        Dimension size = this.getPreferredSize();
        return new Dimension(size.width + this.extraViewportWidth, size.height);
    }

    /* (non-Javadoc)
     * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
     */
    public final int getScrollableBlockIncrement(Rectangle r, int orientation, int direction)
    {
        // Both block and unit scrolling move exactly one row, whatever the orientation.
        return this.lineHeight;
    }

    /* (non-Javadoc)
     * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
     */
    public final boolean getScrollableTracksViewportHeight()
    {
        // The panel keeps its preferred height, so a shorter viewport scrolls vertically.
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
     */
    public final boolean getScrollableTracksViewportWidth()
    {
        // Width is stretched to the viewport, so there is no horizontal scrolling. Row backgrounds
        // still fill it through getWidth.
        return true;
    }

    /* (non-Javadoc)
     * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
     */
    public final int getScrollableUnitIncrement(Rectangle r, int orientation, int direction)
    {
        return this.lineHeight;
    }

} // End class NutrientPanel
