/*
 * Paints a fixed ten-row nutrient summary for a NutrientValues object: a units header, then
 * energy, the fats, carbohydrate, fiber, protein and alcohol, with alternating row colors taken
 * from preferences. Column widths and row height are measured once in the constructor from the
 * panel's font. Nothing is painted until setValues supplies data. As a Scrollable it follows the
 * viewport's width and scrolls vertically one row at a time.
 */
package com;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.UIManager;

public final class NutrientTablePanel2 extends JPanel implements Scrollable {
	private int labelWidth = 0;
	private int valueWidth = 0;
	private int rowHeight = 0;
	private int ascent = 0;
	private int preferredWidth = 0;
	private FontMetrics metrics = null;
	private Font boldFont = null;
	private int scrollBarWidth = 0;
	private Color headerColor;
	private Color evenRowColor;
	private Color oddRowColor;
	private NutrientValues values;

	public NutrientTablePanel2() {
		setBackground(Color.WHITE);
		this.headerColor = ((Color) ServiceLocator.getPreferenceManager()
				.getPreference(DefaultSettings.summaryTableHeaderColor));
		this.evenRowColor = ((Color) ServiceLocator.getPreferenceManager()
				.getPreference(DefaultSettings.summaryTableDetailColor1));
		this.oddRowColor = ((Color) ServiceLocator.getPreferenceManager()
				.getPreference(DefaultSettings.summaryTableDetailColor2));

		this.scrollBarWidth = UIManager.getInt("ScrollBar.width");

		Font f = getFont();
		this.metrics = getFontMetrics(f);

		String sample = "Monosaturated fat";
		// The label column is as wide as this sample label plus 20 pixels of padding.
		this.labelWidth = (20 + this.metrics.stringWidth(sample));

		sample = "Calories";
		// Each of the three value columns is the width of 'Calories' plus 5.
		this.valueWidth = (5 + this.metrics.stringWidth(sample));

		// Style 1 is Font.BOLD; bold rows use it for their label only.
		this.boldFont = f.deriveFont(1);

		this.rowHeight = this.metrics.getHeight();
		this.ascent = this.metrics.getAscent();

		// Example: a label column of 120 and value columns of 50 give 5 + 120 + 150 + 25 = 300
		// pixels.
		this.preferredWidth = (5 + this.labelWidth + this.valueWidth * 3 + 25);
	}

	public final void setValues(NutrientValues n) {
		this.values = n;
		repaint();
	}

	public final Dimension getPreferredSize() {
		// Ten rows: the units header, energy and the eight nutrient rows drawn in paintComponent.
		return new Dimension(this.preferredWidth, this.rowHeight * 10);
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public final void paintComponent(Graphics gc) {
		super.paintComponent(gc);
		if (this.values != null) {
			int y = 0;

			drawUnitsRow(gc, this.headerColor, 5, y);
			y += this.rowHeight;

			float value = this.values
					.getValue(Nutrient.ENERGY.nutrientId);
			String displayValue = ChartUtils.formatValue(value, "%.0f");
			// Energy fills only the middle value column and leaves grams and percent blank.
			drawRow(gc, this.oddRowColor, 5, y, Nutrient.ENERGY.name,
					true, "", displayValue, "");
			y += this.rowHeight;

			drawNutrientRow(gc, this.evenRowColor, 5, y, Nutrient.FAT,
					true);
			y += this.rowHeight;

			drawNutrientRow(gc, this.oddRowColor, 5, y, Nutrient.SATFAT,
					false);
			y += this.rowHeight;

			drawNutrientRow(gc, this.evenRowColor, 5, y, Nutrient.MONOFAT,
					false);
			y += this.rowHeight;

			drawNutrientRow(gc, this.oddRowColor, 5, y, Nutrient.POLYFAT,
					false);
			y += this.rowHeight;

			drawNutrientRow(gc, this.evenRowColor, 5, y, Nutrient.CARB,
					true);
			y += this.rowHeight;

			drawNutrientRow(gc, this.oddRowColor, 5, y, Nutrient.DIETARY_FIBER,
					false);
			y += this.rowHeight;

			drawNutrientRow(gc, this.evenRowColor, 5, y, Nutrient.PROTEIN,
					true);
			y += this.rowHeight;

			drawNutrientRow(gc, this.oddRowColor, 5, y, Nutrient.ALCOHOL,
					true);
		}
	}

	private void drawNutrientRow(Graphics gc, Color fill, int x, int y,
			Nutrient n, boolean bold) {
		// Grams, calories and share of the total come from NutrientValues; the row shows them only
		// when grams is not the missing marker, and otherwise shows just the label with blank
		// columns.
		float gramsValue = this.values.getValue(n.nutrientId);
		float caloriesValue = this.values.getCalories(n);
		float percentValue = this.values.getPercentOfTotal(n);
		// -998 marks a missing value
		if (gramsValue != -998.0F)
			drawNumericRow(gc, fill, x, y, n.name, bold, gramsValue,
					caloriesValue, percentValue);
		else
			drawRow(gc, fill, x, y, n.name, bold, "", "", "");
	}

	private void drawUnitsRow(Graphics gc, Color fill, int x, int y) {
		drawRow(gc, fill, x, y, "", false, "Grams", "Calories", "%");
	}

	private void drawNumericRow(Graphics gc, Color fill, int x, int y,
			String label, boolean bold, float gramsValue,
			float caloriesValue, float percentValue) {
		String gramsFormatted = ChartUtils.formatValue(gramsValue, "%.0f");
		String caloriesFormatted = ChartUtils.formatValue(caloriesValue,
				"%.0f");
		String percentFormatted = ChartUtils.formatValue(percentValue, "%.0f");
		// Each value is formatted with no decimals, and the percent gets a % suffix.
		drawRow(gc, fill, x, y, label, bold, gramsFormatted,
				caloriesFormatted, percentFormatted + "%");
	}

	private void drawRow(Graphics gc, Color fill, int x, int y, String label,
			boolean bold, String gramsValue, String caloriesValue,
			String percentValue) {
		gc.setColor(fill);
		// Fills the full panel width, so the row color also spans any space past the columns.
		gc.fillRect(0, y, getWidth(), this.rowHeight);
		gc.setColor(Color.BLACK);
		if (bold) {
			gc.setFont(this.boldFont);
			gc.drawString(label, x, y + this.ascent);
		} else {
			// Non-bold labels are indented 10 pixels under the bold rows above them.
			gc.drawString(label, x + 10, y + this.ascent);
		}

		// Restores the regular font so the values and the next row's label are not drawn bold.
		gc.setFont(getFont());
		x += this.labelWidth;
		drawRightText(gc, x, y + this.ascent, this.valueWidth, gramsValue);
		x += this.valueWidth;
		drawRightText(gc, x, y + this.ascent, this.valueWidth, caloriesValue);
		x += this.valueWidth;
		drawRightText(gc, x, y + this.ascent, this.valueWidth, percentValue);
	}

	private void drawRightText(Graphics gc, int x, int y, int width,
			String value) {
		int stringWidth = this.metrics.stringWidth(value);
		// Right-aligns the text so it ends at x + width; widths are measured with the regular font
		// that the values are drawn in.
		gc.drawString(value, x + width - stringWidth, y);
	}

	public final Dimension getPreferredScrollableViewportSize() {
		Dimension size = getPreferredSize();
		// Adds room for a vertical scroll bar so it does not cover the percent column.
		return new Dimension(size.width + this.scrollBarWidth, size.height);
	}

	public final int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return this.rowHeight;
	}

	public final boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public final boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public final int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return this.rowHeight;
	}
}
