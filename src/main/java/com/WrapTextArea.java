package com;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * JTextArea with word-wrap and border = 2
 */
public final class WrapTextArea extends JTextArea 
{
    public WrapTextArea()
    {
        super();
        // 2 px empty margin on every side.
        this.setBorder(new EmptyBorder(2, 2, 2, 2));
        this.setLineWrap(true);
        // Lines break at word boundaries rather than mid-word.
        this.setWrapStyleWord(true);
        this.setFont((Font)UIManager.get("TextField.font")); // Match the text field font
    }
}
