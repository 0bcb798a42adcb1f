/*
 * Swing border that reserves a fixed 2-pixel margin on every side of a component and draws nothing
 * in it.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public final class InsetBorder extends AbstractBorder {

	public InsetBorder(Color color)	{
	}

	public final void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height){
	}

	public final Insets getBorderInsets(Component component){
		return new Insets(2, 2, 2, 2);
	}
}
