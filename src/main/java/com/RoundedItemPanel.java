/*
 * Draws a title panel with rounded corners and a gradient fading from the base colour toward
 * white, laid out around either a horizontal or a vertical label. The cross button, and a double
 * click when the panel is closable, call fireHide. Popup-trigger mouse events call firePopup with
 * the click point. Both reach the PanelListener instances registered through addPanelListener on
 * the component's own listener list.
 */
package com;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel with a rounded gradient background, a title and an optional hide button.
 */
public final class RoundedItemPanel extends JPanel {
	/**
	 * The title label, which is given the foreground colour at the end of the constructor.
	 */
	private JComponent content;
	private JButton hideButton;
	private Color baseColor;
	/**
	 * Selects both the layout and the gradient direction.
	 */
	private boolean horizontal;

	public RoundedItemPanel(String title, Color color, Color foreground, Icon icon, final boolean closable,
			boolean horizontal) {
		this.baseColor = color;
		this.horizontal = horizontal;
		setBackground(baseColor);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		setBorder(new InsetBorder(baseColor));
		setLayout(new GridBagLayout());
		// Hide button, painting only its icon.
		hideButton = new JButton(new CrossIcon(7, foreground)) {
			public final void paintComponent(Graphics g) {
				getIcon().paintIcon(this, g, 2, 2);
			}
		};
		hideButton.setOpaque(false);
		hideButton.setContentAreaFilled(false);
		hideButton.setBorderPainted(false);
		hideButton.setBorder(new EmptyBorder(2, 2, 2, 2));
		hideButton.setFocusable(false);
		hideButton.setToolTipText("Hide");
		hideButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				fireHide();
			}
		});
		addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent e) {
				// A double click hides the panel only when it is closable; any other click is
				// checked as a popup trigger. Checking press, release and click covers platforms
				// that raise the popup trigger on different events.
				if (e.getClickCount() == 2) {
					if (closable) {
						fireHide();
					}
				} else {
					handlePopup(e);
				}
			}

			public final void mouseReleased(MouseEvent e) {
				handlePopup(e);
			}

			public final void mousePressed(MouseEvent e) {
				handlePopup(e);
			}

			private void handlePopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					firePopup(e.getPoint());
				}
			}
		});
		int gridy = 0;
		if (horizontal) {
			content = new AntialiasedLabel(title, icon, 2);
			content.setBorder(null);
			// Horizontal: the label in column 0 takes the spare width and sits left, and the
			// button, if present, goes in column 1 at the right without stretching.
			gridBagConstraints.insets = new Insets(0, 6, 0, 6);
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			add(content, gridBagConstraints);
			if (closable) {
				gridBagConstraints.weightx = 0;
				gridBagConstraints.gridx++;
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				gridBagConstraints.fill = GridBagConstraints.NONE;
				add(hideButton, gridBagConstraints);
			}
		} else {
			content = new VerticalLabel(title, icon, false);
			content.setBorder(null);
			// Vertical: the button, if present, takes row 0 at the top and moves the label to row
			// 1, where it gets the spare height and sits at the bottom.
			gridBagConstraints.insets = new Insets(2, 0, 2, 0);
			if (closable) {
				gridBagConstraints.weighty = 0;
				gridy++;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.anchor = GridBagConstraints.NORTH;
				gridBagConstraints.fill = GridBagConstraints.NONE;
				add(hideButton, gridBagConstraints);
			}
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridy = gridy;
			gridBagConstraints.anchor = GridBagConstraints.SOUTH;
			add(content, gridBagConstraints);
		}
		content.setForeground(foreground);
	}

	public final void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The shape is one pixel smaller than the component so the outline stroke stays inside it.
		Rectangle insideBorder = new Rectangle(0, 0, getWidth() - 1, getHeight() - 1);
		RoundRectangle2D.Float rr = new RoundRectangle2D.Float(insideBorder.x, insideBorder.y, insideBorder.width,
				insideBorder.height, 7, 7);
		Paint p = null;
		if (horizontal) {
			// The gradient runs top to bottom over twice the height, so at a height of 20 it
			// reaches white only at 40 and the bottom edge is about halfway blended.
			p = new GradientPaint(0.0f, 0.0f, baseColor, 0.0f, getHeight() * 2, Color.WHITE, true);
		} else {
			// The same blend runs left to right over twice the width.
			p = new GradientPaint(0.0f, 0.0f, baseColor, getWidth() * 2, 0.0f, Color.WHITE, true);
		}
		g.setPaint(p);
		g.fill(rr);
		g.setStroke(new BasicStroke(1f));
		// Draws the outline in the base colour over the fill.
		g.setPaint(baseColor);
		g.draw(rr);
	}

	public final void addPanelListener(PanelListener listener) {
		listenerList.add(PanelListener.class, listener);
	}

	/** Notify listeners that the panel should be hidden. */
	public final void fireHide() {
		Object[] listeners = listenerList.getListenerList();
		// The listener list stores class and listener pairs, so it steps by 2 from the end and
		// calls the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PanelListener.class) {
				((PanelListener)listeners[i + 1]).onHide();
			}
		}
	}

	/** Notify listeners of a popup trigger at the given point. */
	public final void firePopup(Point point) {
		// Uses the same pairwise walk as fireHide, passing this panel and the point in panel
		// coordinates.
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PanelListener.class) {
				((PanelListener)listeners[i + 1]).onPopup(this, point);
			}
		}
	}

}
