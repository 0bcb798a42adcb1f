package com;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * Body calculations for the user profile and the measurement view: metabolic rate (Harris-Benedict
 * times the activity factor), body fat (YMCA formula from waist and weight) and body mass index
 * (weight in kg over height in metres squared).
 */
public final class BodyMetrics {
    /** BMI bounds of the underweight, healthy, overweight and obese bands. */
    private static final float[] BMI_BOUNDS = {18.5f, 25f, 30f};
    private static final String[] BMI_NAMES = {"underweight", "healthy", "overweight", "obese"};
    private static final Color[] BMI_COLORS = {new Color(0xCCE0FF), new Color(0xCCFFCC), new Color(0xFFF0B3), new Color(0xFFCCCC)};
    private static final float BMI_MIN = 15f;
    private static final float BMI_MAX = 40f;

    private BodyMetrics() {
    }

    /**
     * A weight, height or age of 0 or less counts as missing and is reported when showErrors is set.
     */
    public static boolean validateMetabolicInputs(float weight, float height, int age, Component parent, boolean showErrors) {
        String error = null;
        if (weight <= 0) {
            error = "Please enter a weight first";
        } else if (height <= 0) {
            error = "Please enter your height in the user details first";
        } else if (age <= 0) {
            error = "Please enter your age in the user details first";
        }
        if (error != null && showErrors) {
            ChartUtils.showWarning(parent, error);
        }
        return error == null;
    }

    /**
     * Harris-Benedict basal rate in calories per day, times the factor of the activity level (the
     * default level when none is given). Invalid inputs give 0.
     */
    public static float calculateMetabolicRate(boolean male, float weight, FoodUnit weightUnit, float height, FoodUnit heightUnit, float age,
            ActivityLevel level, Component parent, boolean showErrors) {
        if (!validateMetabolicInputs(weight, height, Math.round(age), parent, showErrors)) {
            return 0;
        }
        float kg = FoodUnit.convert(weight, weightUnit, FoodUnit.kilogram);
        float cm = FoodUnit.convert(height, heightUnit, FoodUnit.centimeter);
        float bmr;
        if (male) {
            bmr = 66.5f + 13.75f * kg + 5.003f * cm - 6.755f * age;
        } else {
            bmr = 655.1f + 9.563f * kg + 1.850f * cm - 4.676f * age;
        }
        ActivityLevel activity = level == null ? ActivityLevel.DEFAULT : level;
        return activity == null ? bmr : bmr * activity.factor;
    }

    /**
     * YMCA estimate of body fat in percent from waist and weight:
     * (4.15 * waist[in] - 0.082 * weight[lb] - 98.42 (men) or 76.76 (women)) / weight[lb] * 100.
     * The formula does not use age. A missing input or a result outside 0-100 is reported when
     * showErrors is set and gives 0.
     */
    public static float calculateBodyFat(int age, float weight, FoodUnit weightUnit, float waist, FoodUnit waistUnit, boolean male, Component parent,
            boolean showErrors) {
        String error = null;
        float result = 0;
        if (weight <= 0) {
            error = "Please enter a weight for this day first";
        } else if (waist <= 0) {
            error = "Please enter a waist measurement for this day first";
        } else {
            float lb = FoodUnit.convert(weight, weightUnit, FoodUnit.pound);
            float inches = FoodUnit.convert(waist, waistUnit, FoodUnit.inch);
            float fat = 4.15f * inches - 0.082f * lb - (male ? 98.42f : 76.76f);
            result = fat / lb * 100f;
            if (result <= 0 || result >= 100) {
                error = "Body fat cannot be calculated from these weight and waist values";
                result = 0;
            }
        }
        if (error != null && showErrors) {
            ChartUtils.showWarning(parent, error);
        }
        return result;
    }

    /**
     * @return BMI, or 0 when height or weight is missing
     */
    private static float bmi(float height, FoodUnit heightUnit, float weight, FoodUnit weightUnit) {
        if (height <= 0 || weight <= 0 || heightUnit == null || weightUnit == null) {
            return 0;
        }
        float m = FoodUnit.convert(height, heightUnit, FoodUnit.centimeter) / 100f;
        return FoodUnit.convert(weight, weightUnit, FoodUnit.kilogram) / (m * m);
    }

    private static String bmiName(float bmi) {
        int i = 0;
        while (i < BMI_BOUNDS.length && bmi >= BMI_BOUNDS[i]) {
            i++;
        }
        return BMI_NAMES[i];
    }

    /**
     * A horizontal BMI scale with the four bands and markers at the start and end weights.
     */
    public static JFreeChart createBmiChart(float height, FoodUnit heightUnit, float startWeight, float endWeight, FoodUnit weightUnit) {
        NumberAxis bmiAxis = new NumberAxis("Body Mass Index");
        bmiAxis.setRange(BMI_MIN, BMI_MAX);
        NumberAxis rangeAxis = new NumberAxis();
        rangeAxis.setRange(0, 1);
        rangeAxis.setVisible(false);
        XYPlot plot = new XYPlot(null, bmiAxis, rangeAxis, new XYLineAndShapeRenderer());
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(false);
        Font font = new Font("SansSerif", Font.PLAIN, 10);
        for (int i = 0; i < BMI_NAMES.length; i++) {
            float low = i == 0 ? BMI_MIN : BMI_BOUNDS[i - 1];
            float high = i == BMI_BOUNDS.length ? BMI_MAX : BMI_BOUNDS[i];
            IntervalMarker band = new IntervalMarker(low, high, BMI_COLORS[i]);
            band.setLabel(BMI_NAMES[i]);
            band.setLabelFont(font);
            band.setLabelAnchor(RectangleAnchor.BOTTOM);
            band.setLabelTextAnchor(TextAnchor.BOTTOM_CENTER);
            plot.addDomainMarker(band, Layer.BACKGROUND);
        }
        float startBmi = bmi(height, heightUnit, startWeight, weightUnit);
        float endBmi = bmi(height, heightUnit, endWeight, weightUnit);
        // The lower marker has its label on its left, so close markers keep readable labels.
        addBmiMarker(plot, "Start", startBmi, Color.RED, font, startBmi < endBmi);
        addBmiMarker(plot, "End", endBmi, Color.BLUE, font, endBmi <= startBmi);
        JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        chart.setBackgroundPaint(Color.WHITE);
        return chart;
    }

    private static void addBmiMarker(XYPlot plot, String label, float bmi, Color color, Font font, boolean labelLeft) {
        if (bmi <= 0) {
            return;
        }
        ValueMarker marker = new ValueMarker(Math.max(BMI_MIN, Math.min(BMI_MAX, bmi)), color, new BasicStroke(2f));
        marker.setLabel(label + " " + ChartUtils.formatValue(bmi, "%.1f"));
        marker.setLabelFont(font);
        marker.setLabelPaint(color);
        marker.setLabelAnchor(labelLeft ? RectangleAnchor.TOP_LEFT : RectangleAnchor.TOP_RIGHT);
        marker.setLabelTextAnchor(labelLeft ? TextAnchor.TOP_RIGHT : TextAnchor.TOP_LEFT);
        plot.addDomainMarker(marker, Layer.FOREGROUND);
    }

    /**
     * The BMI of the given weight and the healthy weight range for the height, in the weight's
     * unit. Empty when the height is missing.
     */
    public static String describeIdealWeight(float height, FoodUnit heightUnit, float weight, FoodUnit weightUnit) {
        if (height <= 0 || heightUnit == null || weightUnit == null) {
            return "";
        }
        float m = FoodUnit.convert(height, heightUnit, FoodUnit.centimeter) / 100f;
        float low = FoodUnit.convert(BMI_BOUNDS[0] * m * m, FoodUnit.kilogram, weightUnit);
        float high = FoodUnit.convert(BMI_BOUNDS[1] * m * m, FoodUnit.kilogram, weightUnit);
        StringBuffer text = new StringBuffer();
        float bmi = bmi(height, heightUnit, weight, weightUnit);
        if (bmi > 0) {
            text.append("Your Body Mass Index (BMI) is ").append(ChartUtils.formatValue(bmi, "%.1f"));
            text.append(", which is ").append(bmiName(bmi)).append(".\n");
        }
        text.append("A healthy BMI is between 18.5 and 25; for your height that is a weight between ");
        text.append(ChartUtils.formatValue(low, "%.1f")).append(" and ").append(ChartUtils.formatValue(high, "%.1f"));
        text.append(" ").append(weightUnit.name).append(".");
        return text.toString();
    }
}
