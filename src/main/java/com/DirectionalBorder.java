package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 *
 * Fixed Line Border that lets you choose which side it will display on
 */
public final class DirectionalBorder extends LineBorder
{
	/**
	 * Holds value of property side.
	 */
	private int side;
	/**
	 * Constructor DirectionalBorder
	 *
	 */
	public DirectionalBorder()
	{
		this(SwingConstants.SOUTH,Color.gray,1);
	}
	/**
	 * Constructor DirectionalBorder
	 *
	 * @param s int
	 * @param color Color
	 * @param thickness int
	 */
	public DirectionalBorder(int s,Color color, int thickness)
	{
		super(color,thickness);
		// An unlisted side leaves side at 0. That matches no case in paintBorder, so nothing is
		// drawn.
		setSide(s);
   	}
	/**
	 * Method setSide
	 *
	 * @param s int
	 *
	 */
	private void setSide(int s)
	{
		if((s == SwingConstants.NORTH)||
				(s == SwingConstants.SOUTH)||
				(s == SwingConstants.EAST)||(s == SwingConstants.WEST))
		this.side = s;
   	}
	public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Color oldColor = g.getColor();
		g.setColor(lineColor);
		int i;
		switch(side)
		{
			case SwingConstants.NORTH:
				int sideLength = width;
				for(i = 0; i < thickness; i++)
				g.drawLine(x,y+i,x+sideLength-1,y+i);
				break;
			case SwingConstants.WEST:
				sideLength = height;
				for(i = 0; i < thickness; i++)
				g.drawLine(x+i,y,x+i,y+sideLength-1);
				break;
			case SwingConstants.SOUTH:
				sideLength = width;
				for(i = 0; i < thickness; i++)
				g.drawLine(x,y+height-i-1,x+sideLength-1,y+height-i-1);
				break;
			case SwingConstants.EAST:
				sideLength = height;
				for(i = 0; i < thickness; i++)
				g.drawLine(x+width-i-1,y,x+width-i-1,y+sideLength-1);
			
				break;
		}
		// Restores the caller's colour for later painting. The insets inherited from LineBorder
		// still reserve thickness on all four sides.
		g.setColor(oldColor);
   	}
}
