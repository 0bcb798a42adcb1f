package com;

import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * An enumeration of the available chart types.
 */
public enum ChartType implements NamedItem2 {

    /**
     * A line chart.
     */
    LINE("Line"),

    /**
     * A bar chart.
     */
    BAR("Bar");

    /**
     * The chart type display name.
     */
    private String displayName;

    /**
     * Creates a new <code>ChartType</code> instance.
     *
     * @param displayName the chart type display name.
     */
    private ChartType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the name of the chart type that is suitable for displaying to end users.
     *
     * @return the name to be displayed.
     */
    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Creates a chart renderer of the type represented by this enumeration value.
     *
     * @return the renderer.
     */
    public final XYItemRenderer createRenderer() {
        // Stays null for a constant without a case below. Every call returns a new renderer.
        XYItemRenderer renderer = null;
        switch (this) {
            case LINE:
                renderer = new XYLineAndShapeRenderer();
                break;
            case BAR:
                ClusteredXYBarRenderer barRenderer = new ClusteredXYBarRenderer();
                // Bars are drawn without an outline.
                barRenderer.setDrawBarOutline(false);
                renderer = barRenderer;
                break;
        }
        return renderer;
    }
}
