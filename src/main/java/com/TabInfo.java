/*
 * A mutable holder describing one dockable tab: its text, component, icon, dock side, split
 * position and split, close and move flags.
 */
package com;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class TabInfo
{
	public TabInfo(String text, JComponent component, Icon icon, DockSide location, int splitPosition, boolean onSplit, boolean closeable, boolean moveable)
	{
		this.text = text;
		this.component = component;
		this.icon = icon;
		this.location = location;
		this.splitPosition = splitPosition;
		this.splitFlag = onSplit;
		this.closeFlag = closeable;
		this.moveFlag = moveable;
		this.showTabWhenClosed = true;
		// Tabs start out shown when closed and coloured with the platform's text highlight colour;
		// visible keeps its default of false.
		this.color = SystemColor.textHighlight;
	}

	public String text;
	public JComponent component;
	public Icon icon;
	public DockSide location;
	public int splitPosition;
	public boolean splitFlag;
	public boolean closeFlag;
	public boolean moveFlag;
	public boolean showTabWhenClosed;
	public boolean visible;
	public Color color;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Every field except the component is listed.
		ToStringBuilder builder = new ToStringBuilder(getClass());
		builder.appendField("text", text);
		builder.appendField("icon", icon);
		builder.appendField("location", location);
		builder.appendField("splitFlag", splitFlag);
		builder.appendField("splitPositionon", splitPosition);
		builder.appendField("closeFlag", closeFlag);
		builder.appendField("moveFlag", moveFlag);
		builder.appendField("showTabWhenClosedFlag", showTabWhenClosed);
		builder.appendField("visible", visible);
		builder.appendField("color", color);
		return builder.toString();
	}

}
