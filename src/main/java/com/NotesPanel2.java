/*
 * Edits the notes of the dialog's user profile in a scrolling, wrapping text area. loadText()
 * copies the notes in and saveText() writes them back.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * The panel for entering notes for a user.
 */
public final class NotesPanel2 extends JPanel implements RefreshableView {

    private EditUserDialog parent;
    private WrapTextArea textArea;

    public NotesPanel2(EditUserDialog parent) {
        this.parent = parent;
        textArea = new WrapTextArea();

        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(textArea);
        // A zero preferred size lets the dialog's layout, not the notes text, decide the panel's
        // size.
        scrollPane.setPreferredSize(new Dimension(0, 0));
        add(scrollPane, BorderLayout.CENTER);
        setBorder(new EmptyBorder(5, 5, 5, 5));
    }

    public void loadText() {
        UserProfile user = parent.user;
        textArea.setText(user.notes);
        // Moves the caret to the start so long notes open at the top.
        textArea.setCaretPosition(0);
    }

    public boolean saveText() {
        parent.user.notes = textArea.getText();
        // Always succeeds; there is nothing to validate.
        return true;
    }


    public void onStop() {
        // nothing to do
    }
    
    public void onStart() {
        // Gives the text area focus when this tab becomes active.
        textArea.requestFocusInWindow();
    }



}
