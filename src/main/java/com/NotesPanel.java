/*
 * Edits the notes of the food held by the parent dialog: load copies them into a wrapping text
 * area, and save writes the text back.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public final class NotesPanel extends JPanel implements RefreshableView {
	private FoodItemDialog entry;
	private WrapTextArea textArea;

	public NotesPanel(FoodItemDialog parentDialog) {
		this.entry = parentDialog;
		this.textArea = new WrapTextArea();

		setLayout(new BorderLayout());
		JScrollPane scroller = new JScrollPane(this.textArea);
		// A zero preferred size lets the layout decide the area's size, rather than the length of
		// the text.
		scroller.setPreferredSize(new Dimension(0, 0));
		add(scroller, "Center");

		setBorder(new EmptyBorder(5, 5, 5, 5));
	}

	public final void load() {
		Food2 food = this.entry.food;
		if (food.notes == null)
			this.textArea.setText("");
		else {
			this.textArea.setText(food.notes);
		}

		// Moves the caret to the start so the notes are shown from the top.
		this.textArea.setCaretPosition(0);
	}

	public final boolean save() {
		Food2 food = this.entry.food;
		food.notes = this.textArea.getText();
		return true;
	}

	public final void onStop() {
	}

	public final void onStart() {
		this.textArea.requestFocusInWindow();
	}
}
