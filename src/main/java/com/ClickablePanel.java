/*
 * Panel that behaves like a flat button around whatever is placed in its centre. A mouse listener
 * keeps two flags, hovered and pressed, and repaints after each change. paint reads those flags to
 * draw a bevel only while the pointer is over the panel. A release that follows a press while the
 * pointer is still over the panel fires every registered ActionListener.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class ClickablePanel extends JPanel
{
    private boolean hovered;
    private boolean pressed;
    private ThinBevelBorder normalBorder = new ThinBevelBorder(0);
    private ThinBevelBorder pressedBorder = new ThinBevelBorder(1);

    public ClickablePanel()
    {
        // The one-pixel empty border keeps the children off the edge where the bevel is drawn.
        setBorder(new EmptyBorder(1, 1, 1, 1));
        setLayout(new BorderLayout());

        addMouseListener(new MouseListener()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                hovered = false;
                repaint();
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                // A press only counts if it starts while the pointer is over the panel.
                if (hovered)
                {
                    pressed = true;
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Releasing after the pointer has left clears the press without firing, so
                // dragging off the panel cancels the click.
                if (pressed && hovered)
                {
                    fireAction();
                    pressed = false;
                    repaint();
                }
                else
                {
                    pressed = false;
                    repaint();
                }
            }
        });
    }

    public void paint(Graphics g)
    {
        // The bevel is painted after super.paint so it lies on top of the children.
        super.paint(g);
        
        if (hovered)
        {
            if (pressed)
            {
                pressedBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
            else
            {
                normalBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }
    }

    public void addActionListener(ActionListener listener)
    {
        listenerList.add(ActionListener.class, listener);
    }

    public void fireAction()
    {
        Object[] listeners = listenerList.getListenerList();
        // The listener list stores class and listener in pairs, so the loop steps by two from the
        // last pair. Listeners are called in reverse order of registration, each with a new
        // ActionEvent of id 1 and an empty command.
        for (int i = listeners.length - 2; i >= 0; i -=2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener)listeners[i + 1])
                    .actionPerformed(new ActionEvent(this, 1, ""));
            }
        }
    }
}
