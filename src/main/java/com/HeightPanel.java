/*
 * Height entry row that shows feet and inches fields when the unit is inch, and a single field
 * when it is centimeter. The unit combo's listener swaps the visible fields, while setValue() and
 * getValue() read the selected unit on each call to split or combine the number. Neither method
 * converts between units, so setUnit() should be called before setValue() for the value to appear
 * in the intended form.
 */
package com;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public final class HeightPanel extends FormPanel {
    public NumericField2 feetField;
    public JLabel feetLabel;
    public NumericField2 inchField;
    public JComboBox unitCombo;

    public HeightPanel() {
        feetField = new NumericField2(2, false, true);
        feetLabel = new JLabel("feet");
        inchField = new NumericField2(3, false, true);
        unitCombo = new JComboBox();
        unitCombo.addItem(FoodUnit.inch);
        unitCombo.addItem(FoodUnit.centimeter);
        unitCombo.setRenderer(new ChartTypeRenderer());
        add(feetField);
        add(feetLabel);
        add(inchField);
        add(unitCombo);
        addUnitListener();
    }

    private void addUnitListener() {
        unitCombo.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent event) {
            FoodUnit foodUnit = (FoodUnit)unitCombo.getSelectedItem();
            // Rebuilds the row from scratch; in centimeter mode inchField alone holds the whole
            // value, and the feet parts stay off screen.
            removeAll();
            if (foodUnit == FoodUnit.inch) {
                add(feetField);
                add(feetLabel);
                add(inchField);
                add(unitCombo);
            }
            else {
                add(inchField);
                add(unitCombo);
            }
            revalidate();
        }
        });
    }

    public final void setValue(float val) {
        FoodUnit foodUnit = (FoodUnit)unitCombo.getSelectedItem();
        if (foodUnit == FoodUnit.inch) {
            int feet = (int) (val / 12.0f);
            // Rounding can reach 12, which carries into feet: for 71.8, feet is 5 and the
            // remainder 11.8 rounds to 12, so the fields show 6 and 0.
            int inches = Math.round(Math.max(0f, val - feet * 12));
            if (inches >= 12) {
                feet++;
                inches -= 12;
            }
            feetField.setText(ChartUtils.formatInt(feet, "%s"));
            inchField.setText(ChartUtils.formatInt(inches, "%s"));
        }
        else {
            int inches = Math.round(val);
            inchField.setText(ChartUtils.formatInt(inches, "%s"));
        }
    }

    public final float getValue() {
        FoodUnit foodUnit = (FoodUnit)unitCombo.getSelectedItem();
        float height = 0;
        if (foodUnit == FoodUnit.centimeter) {
            height = inchField.getValue();
        }
        else {
            // Feet are converted to inches, so 5 feet 10 returns 70.
            height = feetField.getValue()*12+inchField.getValue();
        }
        return height;
    }

    public final void setUnit(Object unit) {
        unitCombo.setSelectedItem(unit);
    }

    public final Object getUnit() {
        return unitCombo.getSelectedItem();
    }
}
