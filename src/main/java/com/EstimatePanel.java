/*
 * Tab panel of the user dialog that holds age, height, gender, weight and metabolic rate, plus a
 * read-only note. populateFromProfile copies the shared user profile into the widgets.
 * validateAndCollect range-checks the widgets and, only if all checks pass, writes them back into
 * the same profile. The Estimate button checks the inputs, opens a MetabolicRateDialog seeded from
 * the widgets and the profile's activity level, and puts an accepted estimate into the rate field
 * without touching the profile. The RefreshableView start and stop hooks do nothing here.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class EstimatePanel extends JPanel implements RefreshableView
{
    /**
     * The dialog's own user object, not a copy, so whatever this panel writes into it is seen by
     * the dialog.
     */
    private UserProfile profile;

    private NumericField2 ageField;
    private HeightPanel heightField;
    private JRadioButton maleButton;
    private JRadioButton femaleButton;
    private ButtonGroup genderGroup;
    private OneDecimalItem weightField;
    private NumericField2 rateField;
    private JButton estimateButton;
    private JScrollPane scrollPane;

    private JTextArea notesArea;


	public EstimatePanel(EditUserDialog dialog)
	{
        profile = dialog.user;

		initialize();
	}

	private void initialize()
	{
        createComponents();
        setNoteText();
        layoutFields();
        addListeners();
	}


    private void createComponents()
    {
        ageField = new NumericField2(3, false, true);
        heightField = new HeightPanel();

        maleButton = new JRadioButton("Male");
        // Turning off opacity lets the panel background show behind the radio buttons.
        maleButton.setOpaque(false);
        femaleButton = new JRadioButton("Female");
        femaleButton.setOpaque(false);

        // The group makes the two gender buttons mutually exclusive.
        genderGroup = new ButtonGroup();
        genderGroup.add(maleButton);
        genderGroup.add(femaleButton);

        weightField = new OneDecimalItem(false);
        rateField = new NumericField2(5, false, true);

        estimateButton = new JButton("Estimate...");

        notesArea = new ReadOnlyTextArea();

        scrollPane = new JScrollPane(notesArea);
    }

    private void setNoteText()
    {
        notesArea.setText(
                "Your metabolic rate is the number of calories you need each " +
                "day to maintain your current body weight. \n\n" +

                "If you do not know your metabolic rate, click the Estimate " +
                "button to calculate an estimated value, but be aware " +
                "that since everyone's body is unique the value estimated " +
                "may not be right for you, your doctor can help you " +
                "calculate a suitable value. \n\n" +

                "Estimated metabolic rate is calculated using the " +
                "Harris-Benedict equation");
    }

    private void layoutFields()
    {

        FormPanel form = new FormPanel();

        // Opens the Basic Details section, which spans the full row and stretches both ways. Each
        // beginColumn below is followed by its own closeSection, and the closeSection after the
        // vertical filler ends this section.
        form.openSection(new GridConstraints().withFill(GridBagConstraints.BOTH)
                .withGridWidth(GridBagConstraints.REMAINDER))
            .setBorder(new CompoundBorder(
                new TitledBorder("Basic Details"), new EmptyBorder(5,5,5,5)));
        form.addLabel("Age:");
        form.beginColumn();
        form.add(ageField);
        form.addLabel("years");
        form.closeSection();
        form.nextRow();

        form.addLabel("Height:");
        form.add(heightField);
        form.nextRow();

        form.addLabel("Gender:");
        form.beginColumn();
        form.add(maleButton);
        form.add(femaleButton);
        form.closeSection();
        form.nextRow();

        form.addLabel("Weight:");
        form.add(weightField);
        form.nextRow();

        form.addLabel("Metabolic Rate:");
        form.beginColumn();
        form.add(rateField);
        form.add(estimateButton);
        form.closeSection();
        // The horizontal filler takes the spare width to the right of the rate row.
        form.addFill(1.0, 0.0);
        form.nextRow();
        
        // The vertical filler takes the spare height inside the section below the rows.
        form.addFill(0.0, 1.0);
        form.closeSection();
        form.nextRow();

        // The Information section gets weight 1,1, so it takes the extra space when the panel
        // grows.
        form.openSection(new GridConstraints().withFill(GridBagConstraints.BOTH)
                .withWeight(1, 1).withGridWidth(GridBagConstraints.REMAINDER))
            .setBorder(new CompoundBorder(new TitledBorder("Information"), 
                new EmptyBorder(5,5,5,5)));
        form.addComponent(scrollPane, new GridConstraints()
                .withFill(GridBagConstraints.BOTH)
                .withWeight(1, 1)
                .withGridWidth(2));
        form.closeSection();
        form.setBorder(new EmptyBorder(5, 5, 5, 5));

        scrollPane.setPreferredSize(new Dimension(500, 200));
        
        setLayout(new BorderLayout());
        add(form, BorderLayout.CENTER);

    }

    private void addListeners()
    {
        estimateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                estimateMetabolicRate();
            }
        });
    }


    public float getHeightValue()
    {
        return heightField.getValue();
    }
    public FoodUnit getHeightUnit()
    {
        return (FoodUnit)heightField.getUnit();
    }


    public float getWeightValue()
    {
        return weightField.getValue();
    }

    public FoodUnit getWeightUnit()
    {
        return (FoodUnit)weightField.getSelected();
    }

    public int getMetabolicRate()
    {
        return rateField.getValue();
    }

    /**
     * This tab has nothing to start or stop, so both hooks are empty.
     */
    public void onStop()
	{
	}
	
	public void onStart()
	{
	}

	public void populateFromProfile()
	{
        ageField.setValue(profile.age);
        
        heightField.setUnit(profile.heightUnit);
        heightField.setValue(profile.height);

        maleButton.setSelected(profile.gender == Gender.MALE);
        femaleButton.setSelected(profile.gender == Gender.FEMALE);

        weightField.setValue(profile.weight);
        weightField.setSelected(profile.weightUnit);

        rateField.setValue(profile.metabolicRate);

	}


	public boolean validateAndCollect()
	{
        final int age = ageField.getValue();
        // range checks below use height and weight in these common units
        final float height = FoodUnit.convert(heightField.getValue(),
                (FoodUnit)heightField.getUnit(), FoodUnit.inch);

        final float weight = FoodUnit.convert(weightField.getValue(),
                (FoodUnit)weightField.getSelected(), FoodUnit.pound);

        final int metabolicRate = rateField.getValue();


        // Zero counts as not entered and passes every check. For example, an age of 0 passes, 30
        // passes and 120 fails.
        if (age != 0 && (age < 0 || age > 110))
        {
            ChartUtils.showWarning(this, "Invalid age");
            ageField.requestFocusInWindow();
            return false;
        }

        // After conversion the limits are 12 to 96 inches, so a height of 100 inches fails.
        if (height != 0 && (height < 12 || height > 96))
        {
            ChartUtils.showWarning(this, "Invalid height");
            heightField.requestFocusInWindow();
            return false;
        }

        // After conversion the weight limits are 14 to 700 pounds.
        if (weight != 0 && (weight < 14 || weight > 700))
        {
            ChartUtils.showWarning(this, "Invalid weight");
            weightField.requestFocusInWindow();
            return false;
        }

        // The rate is checked as entered, against 500 to 10000.
        if (metabolicRate != 0 && (metabolicRate < 500 || metabolicRate > 10000))
        {
            ChartUtils.showWarning(this, "Invalid Metabolic Rate");
            rateField.requestFocusInWindow();
            return false;
        }

        // The first failed check returns false with focus on that field and nothing written; the
        // profile changes only after every check passes.
        profile.age = ageField.getValue();
        
        // The profile keeps each value in the unit the user chose, not the inch and pound values
        // used for checking.
        profile.height = heightField.getValue();
        profile.heightUnit = (FoodUnit)heightField.getUnit();

        // With neither gender button selected, the profile gets FEMALE.
        profile.gender = (maleButton.isSelected() ? Gender.MALE : Gender.FEMALE);

        profile.weight = weightField.getValue();
        profile.weightUnit = (FoodUnit)weightField.getSelected();

        profile.metabolicRate = rateField.getValue();

        return true;
	}


    public void estimateMetabolicRate()
    {


        final boolean isMale = maleButton.isSelected();
        
        // The raw weight, height and age values go to BodyMetrics together with this panel; if it
        // rejects them, no dialog opens.
        if (!BodyMetrics.validateMetabolicInputs(weightField.getValue(), 
                heightField.getValue(), ageField.getValue(), this, true))
            return;


        // The activity level comes from the profile, since this panel has no widget for it.
        final ActivityLevel activityLevel = profile.activityLevel;

        MetabolicRateDialog dialog = new MetabolicRateDialog(AppUtils.findParentFrame(this),
                isMale, weightField.getValue(), (FoodUnit)weightField.getSelected(),
                heightField.getValue(), (FoodUnit)heightField.getUnit(),
                ageField.getValue(), activityLevel);
        dialog.setVisible(true);
        // Only a result of 0 copies the estimate into the rate field; the profile is updated later
        // by validateAndCollect.
        if (dialog.result == 0)
        {
            rateField.setValue(dialog.estimate);
        }
    }


}
