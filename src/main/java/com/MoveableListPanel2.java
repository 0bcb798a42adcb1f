/*
 * A panel showing a checkbox list with up and down buttons that move the selected line one place.
 * setItems builds a new list model, with the selected items first and the remaining items after
 * them, checks the selected items and selects the first row. Every selection change calls
 * updateButtons, which enables each button only when its move is possible. The model is assigned
 * only in setItems, so updateButtons, moveUp and moveDown depend on setItems having run first.
 * getValues returns the items that are checked.
 */
package com;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveableListPanel2 extends JPanel  {
	private static final Icon upIcon   = IconCache.getInstance().getIcon("/resources/images/16x16/up.png");
	private static final Icon downIcon = IconCache.getInstance().getIcon("/resources/images/16x16/down.png");
	public CheckBoxList list = new CheckBoxList();
	private JButton upButton, downButton;
	private DefaultListModel model;
	
	public MoveableListPanel2() {
		list.setBorder(new EmptyBorder(2,2,2,2));
		
		upButton = new JButton(upIcon);
		upButton.setMargin(new Insets(2,2,2,2));
		// Because the buttons cannot take focus, clicking them leaves keyboard focus on the list.
		upButton.setFocusable(false);
		upButton.setToolTipText("Move line up");
		
		downButton = new JButton(downIcon);
		downButton.setMargin(new Insets(2,2,2,2));
		downButton.setFocusable(false);
		downButton.setToolTipText("Move line down");
		
		JScrollPane scrollPane = new JScrollPane(list);
		FormPanel panel = new FormPanel();
		// The scroll pane takes all the spare width and height, and the buttons sit in a column to
		// its right.
		panel.addComponent(scrollPane,new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1,1));
		panel.openSection(new GridConstraints().withFill(GridBagConstraints.VERTICAL).withWeightY(1));
		panel.addComponent(upButton,new GridConstraints().withFill(GridBagConstraints.HORIZONTAL));
		panel.nextRow();
		panel.addComponent(downButton,new GridConstraints().withFill(GridBagConstraints.HORIZONTAL));
		panel.nextRow();
		panel.addFill(0.0,1.0);
		panel.closeSection();
		
		setLayout(new BorderLayout());
		add(panel,BorderLayout.CENTER);
		
		upButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				moveUp();
			}
		});
		
		downButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				moveDown();
			}
		});
		
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}});
	}
	
	public void updateButtons() {
		int selected = list.getSelectedIndex();
		// The down button needs a row below the selection and the up button needs a row above it;
		// with no selection, both are disabled.
		downButton.setEnabled(selected != -1 && selected < model.size() - 1);
		upButton.setEnabled(selected != -1 && selected > 0);
	}
	
	public void moveDown() {
		int selected = list.getSelectedIndex();
		if (selected != -1 && selected < model.size()-1) {
			// Removing an item and inserting it one place further on swaps it with its neighbour.
			// For example, index 1 in a list of 4 is removed, leaving 3 items, and put back at
			// index 2.
			Object obj = model.remove(selected);
			model.insertElementAt(obj, selected+1);
			
			// The selection moves with the item, and the selection listener then updates the
			// buttons.
			list.setSelectedIndex(selected+1);
			list.ensureIndexIsVisible(selected+1);
		}
	}
	
	public void moveUp() {
		int selected = list.getSelectedIndex();
		if (selected != -1 && selected > 0) {
			Object obj = model.remove(selected);
			model.insertElementAt(obj, selected-1);
			
			list.setSelectedIndex(selected-1);
			list.ensureIndexIsVisible(selected-1);
		}
	}

	public void setItems(List selected,List all)  {
		// Previous checks are cleared, so only the new selection ends up checked.
		list.clearChecked();
		
		// The model is assigned before list.setModel, so any selection event fired during the
		// switch already sees the new model in updateButtons. For example, all [A,B,C,D] with
		// selected [C,A] gives the order [C,A,B,D]; selected items that are not in all are left
		// out of the model.
		model = new DefaultListModel();
		for(Object selectedObj : selected) 
			if (all.contains(selectedObj))
				model.addElement(selectedObj);
		
		for(Object obj : all) 
			if (!selected.contains(obj))
				model.addElement(obj);
		
		list.setModel(model);
		
		for(Object selectedObj : selected) {
			list.setChecked(selectedObj,true);
		}
		
		// Selecting row 0 fires the listener, which disables up and enables down only if there is
		// more than one row.
		if ( model.getSize()  > 0)
			list.setSelectedIndex(0);
	}

	public void setChecked(int index, boolean checked) {
		list.setCheckedAt(index,checked);
	}
	
	public Object[] getValues() {
		return list.getCheckedItems();
	}
}
