package com;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.logging.Logger;

/**
 * This dialog allows a user to select an exercise from a table of exercises.
 *
 */

public final class ExerciseFinderDialog extends OkCancelDialog
{
  private ExerciseTable2 exerciseTable; 	//!< displays list of exercises
  private static Logger logger = Logger.getLogger(ExerciseFinderDialog.class.getName());
	
  /**
   * Exercise finder dialog
   * @param parent parent dialog
   */
  public ExerciseFinderDialog(Dialog parent)
  {
    super(parent,"Exercise Finder");
    init();
  }

  /////////////////////////////////////////////////////////////////////
  // Dialog creation etc
  /////////////////////////////////////////////////////////////////////


  /**
   * Initialize dialog
   */
  private void init()
  {
    createTable();
    layoutDialog();
  }

  /**
   * Create the exercise table
   */
  private void createTable()
  {
	// Sets a fixed preferred size, from which pack derives the starting dialog size.
	this.exerciseTable = new ExerciseTable2(false,false);
	this.exerciseTable.setPreferredSize(new Dimension(400,300));
  }
  
  /**
   * Layout dialog's UI components
   */
  private void layoutDialog()
  {
	  FormPanel panel = new FormPanel();
		panel.addComponent(exerciseTable,new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1,1));
		
		centerPanel.add(panel);
		pack();
		
		Dimension dlgSize = getSize();
		// Widens the packed size by 20 pixels; the height is unchanged.
		dlgSize.width += 20;
		setSize(dlgSize);
			
		setResizable(true);
		centerOnShow = true;	
  }
  
  /////////////////////////////////////////////////////////////////////
  // Dialog functionality
  /////////////////////////////////////////////////////////////////////
  
  /**
   * Return the id of the selected exercise
   * @return selected exercise id, -998 if none is selected
   */
  public int getSelectedId()
  {
    return this.exerciseTable.getSelectedExerciseId();
  }

  public void onOK2()
  {
    // OK is refused while nothing is selected. The dialog stays open with a warning, so
    // super.onOK2 runs only with a selection.
    if (this.exerciseTable.getSelectedExerciseId() == -998)
    {
      ChartUtils.showWarning(this,"No Exercise selected");
      return;
    }
	
    super.onOK2();  
  }
}
