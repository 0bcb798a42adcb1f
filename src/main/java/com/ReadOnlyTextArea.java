/*
 * Makes a non-editable text area that wraps at word boundaries, with small padding and the
 * look-and-feel's text field font.
 */
package com;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Read-only text area with word wrap.
 */
public final class ReadOnlyTextArea extends JTextArea {
	public ReadOnlyTextArea() {
		setBorder(new EmptyBorder(2, 2, 2, 2));
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setFont((Font)UIManager.get("TextField.font"));
	}
}
