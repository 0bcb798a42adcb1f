/*
 * Edits the notes of the exercise held by the dialog it is built with. refresh copies the notes
 * into a wrapping text area, showing null notes as an empty area, and moves the caret to the
 * start. save writes the text back and always returns true. onStart gives the area focus.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A JPanel for editing notes of a single log
 *
 */

public final class NotesPanel3 extends JPanel implements RefreshableView {
	private EditExerciseDialog model;
	private WrapTextArea notesArea;
	public NotesPanel3(EditExerciseDialog context) {
		model = context;
		notesArea = new WrapTextArea();
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(notesArea);
		// A zero preferred size lets the border layout size the scroll pane from the container,
		// not from the text length.
		scrollPane.setPreferredSize(new Dimension(0,0));
		add(scrollPane,BorderLayout.CENTER);
		setBorder(new EmptyBorder(5,5,5,5));
	}

	public final void refresh() {
		Exercise daySummaryRecord = model.exercise;
		if (daySummaryRecord.notes == null) {
			notesArea.setText("");
		}
		else {
			notesArea.setText(daySummaryRecord.notes);
		}
		notesArea.setCaretPosition(0);
	}

	public final boolean save() {
		String summary = notesArea.getText();
		model.exercise.notes = summary;
		return true;
	}

	public final void onStop() {
	}

	public final void onStart() {
		notesArea.requestFocusInWindow();
	}
}
