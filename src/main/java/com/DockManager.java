/*
 * Lays out a tree of dock managers, each holding tab entries around its own content component. A
 * rebuild call from any manager runs layoutPanels from the root, which walks itself and then each
 * child. All of them share one array of side toolbars, indexed by DockSide ordinal. Visible
 * entries wrap the content, while closed entries that ask for it become items in a toolbar on
 * their side, and a fixed location on the root overrides every entry's side.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 *
 * Manages combinations of panels that can be shown or moved
 */
final public class DockManager
{
	static final Logger log = Logger.getLogger(DockManager.class.getName());



	/**
	 * Tab entries in insertion order; the first visible one becomes the outermost wrapper around
	 * content.
	 */
	private List dockItems;
	/**
	 * Holds value of property parent.
	 */
	private DockManager parent;

	/**
	 * Managers that named this one as parent; each is laid out after this manager's own entries,
	 * in the order added.
	 */
	private java.util.List childManagers;

	/**
	 * Only the root's value is used; resolveFixedLocation ignores this field on any manager that
	 * has a parent.
	 */
	public DockSide fixedLocation; //don't allow you to move this

	public JComponent content;

	public JPanel panel;

	/**
	 * Constructor DockManager
	 *
	 * @param parent DockManager
	 */
	public DockManager(DockManager parent)
	{
		this.parent = parent;
		dockItems = new ArrayList();
		childManagers = new ArrayList();
		panel = new JPanel();
		// Registering with the parent here is what makes the parent's layout recurse into this
		// manager.
		if(parent != null)
		{
			parent.addChild(this);
		}
   	}
	/**
	 * Method resolveFixedLocation
	 *
	 * @return DockSide
	 */
	private DockSide resolveFixedLocation()
	{
		if(parent != null)
		{
			return parent.resolveFixedLocation();
		}
		else
		return fixedLocation;
   	}
	/**
	 * Method addChild
	 *
	 * @param c DockManager
	 */
	private void addChild(DockManager c)
	{
		if(!childManagers.contains(c))
		childManagers.add(c);
   	}
	/**
	 * Method addItem
	 *
	 * @param i TabInfo
	 */
	public final void addItem(TabInfo i)
	{
		dockItems.add(i);
   	}
	/**
	 * Method setDocked
	 *
	 * @param t TabInfo
	 * @param b boolean
	 */
	public final void setDocked(TabInfo t, boolean b)
	{
		t.visible = b;
		rebuild();
   	}
	/**
	 * Method showDockMenu
	 *
	 * @param tab TabInfo
	 * @param p Point
	 */
	public final void showDockMenu(final TabInfo tab,
	Point p)
	{
		if(tab.moveFlag) //only show menu for panes that can be moved
		{
			JPopupMenu popUpMenu = new JPopupMenu();
			String ds = "";
			// The label names the side opposite the current one, which is where the action below
			// moves the tab, e.g. EAST shows Dock Left and moves it to WEST.
			if(tab.location == DockSide.EAST)ds = "Dock Left";else
			if(tab.location == DockSide.WEST)ds = "Dock Right";else
			if(tab.location == DockSide.NORTH)ds = "Dock Bottom";else
			if(tab.location == DockSide.SOUTH)ds = "Dock Top";
			JMenuItem dock = new JMenuItem(ds);
			dock.addActionListener(new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					DockSide d = tab.location;
					if(d == DockSide.EAST)tab.location = DockSide.WEST;else
					if(d == DockSide.WEST)tab.location = DockSide.EAST;else
					if(d == DockSide.NORTH)tab.location = DockSide.SOUTH;else
					if(d == DockSide.SOUTH)tab.location = DockSide.NORTH;
					rebuild();
				}
			});
			popUpMenu.add(dock);
			popUpMenu.show(panel,p.x,p.y);
		}
   	}
	/**
	 * Method rebuild
	 */
	public final void rebuild()
	{
		// Any manager forwards to its root, so the whole tree is laid out from the top with a
		// fresh, empty toolbar array.
		if(parent != null)
		{
			parent.rebuild();
		}
		else
		{
			ToolBarPanel[] panels = new ToolBarPanel[4];
			layoutPanels(panels);
		}
   	}
	/**
	 * Method layoutPanels
	 *
	 * @param panels ToolBarPanel[]
	 */
	private void layoutPanels(ToolBarPanel[] panels)
	{

		panel.removeAll();
		panel.setLayout(new BorderLayout());
		JPanel current = new JPanel(new BorderLayout());
		current.setOpaque(false);
		ItemPanel[] itemPanels = new ItemPanel[4];
		for(int i = 0;i<dockItems.size();i++)
		{
			TabInfo ok = (TabInfo)dockItems.get(i);
			DockSide dock = ok.location;
			DockSide fixed = resolveFixedLocation();
			if(fixed != null)
			dock = fixed; //override original dock value
			int locInt = dock.ordinal();
			if(ok.visible)
			{
				if(itemPanels[locInt] == null)
				itemPanels[locInt] = new ItemPanel(this,ok);
			}
			else //want to show the tab
			{
				// Closed entries with showTabWhenClosed go into one toolbar per side, created on
				// first use, with its orientation taken from the side's vertical flag.
				if(ok.showTabWhenClosed)
				{
					if(panels[locInt] == null)
					panels[locInt] = new ToolBarPanel(this,dock.vertical);
					panels[locInt].addItem(ok);
				}
			}
			//panels are handled by recursive methods
		}
		// Children fill the same toolbar array, so their closed tabs share the root's side
		// toolbars.
		for(java.util.Iterator it = childManagers.iterator();it.hasNext();)
		{
			DockManager child = (DockManager)it.next();
			child.layoutPanels(panels);
		}
		// Only the root adds the toolbars, and only after every child has added its items.
		if(parent == null)
		{
			DockSide[] values = DockSide.values();
			for(int i = 0;i<values.length;i++)
			{
				DockSide s = values[i];
				int locInt = s.ordinal();
				if(panels[locInt] != null)
				{
					panel.add(panels[locInt], s.label);
				}
	      	}

		}
		panel.add(current, "Center");
		current.setOpaque(true);

		for(int i = 0;i<dockItems.size();i++)
		{

			TabInfo ok = (TabInfo)dockItems.get(i);
			if(!ok.visible)
			continue;
			ItemPanel ipan = new ItemPanel(this,ok);
			JPanel next = new JPanel(new BorderLayout());
			next.setOpaque(false);
			// Each visible entry wraps the next level: with splitFlag it becomes a splitter,
			// otherwise a panel with the item on its side; content ends up innermost.
			if(ok.splitFlag)
			{
				SidePaneSplitter split = new SidePaneSplitter(ok,ipan,next);
				current.add(split, "Center");
			}
			else
			{
				JPanel title = new JPanel();
				title.setLayout(new BorderLayout(5,5));
				title.add(ipan,ok.location.label);
				title.add(next, "Center");
				current.add(title, "Center");
			}
			current = next;

	   	}

		//add the panel itself in center
		current.add(content, "Center");
		panel.revalidate();
		panel.repaint();
   	}
	/**
	 * Method toString
	 *
	 * @return String
	 */
	public final String toString()
	{
		ToStringBuilder b = new ToStringBuilder(getClass());
		b.appendField("dockList",dockItems);
		b.appendField("children",childManagers);
		b.appendField("fixedLocation",fixedLocation);
		return b.toString();
	}
}
