/*
 * Strip of buttons, in a row or a column, that docks tabs through a DockManager. addItem creates
 * one ToolBarButton per TabInfo, places a 5x5 rigid spacer between buttons, docks the tab when its
 * button is pressed, and asks the manager for a dock menu when the platform popup trigger occurs.
 * Static accessors give the buttons and the listeners access to the manager and the orientation.
 */
package com;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public final class ToolBarPanel extends JPanel {

    private boolean horizontal;
    private DockManager handler;

    static {
        Class class$toolBarClass;
        if ((class$toolBarClass = ToolBarPanel.toolBarClass) == null) {
            ToolBarPanel.toolBarClass = class$toolBarClass =
                new ToolBarPanel[0].getClass().getComponentType();
        }
        Logger.getLogger(class$toolBarClass.getName());
    }

    public ToolBarPanel(DockManager manager, boolean isHorizontal) {
        handler = manager;
        horizontal = isHorizontal;
        if (isHorizontal) {
            // BoxLayout axis 0 is X_AXIS and 1 is Y_AXIS, so horizontal toolbars lay buttons out
            // left to right and vertical ones top to bottom.
            setLayout(new BoxLayout(this, 0));
        } else {
            setLayout(new BoxLayout(this, 1));
        }
        setBorder(new EmptyBorder(5, 1, 1, 1));
        // The look-and-feel toolbar colour set on the next line replaces this fixed colour.
        setBackground(new Color(0xffeedd));
        setBackground(UIManager.getColor("ToolBar.background"));
    }

    public final void addItem(final TabInfo info) {
        final ToolBarButton button = new ToolBarButton(this, info.text, info.icon, info);
        // A spacer is added only when something is already present, so the first button has none
        // before it.
        if (getComponentCount() > 0) {
            add(Box.createRigidArea(new Dimension(5, 5)));
        }
        add(button);
        button.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent event) {
                getHandler(ToolBarPanel.this).setDocked(info, true);
            }

        });
        button.addMouseListener(new MouseAdapter() {

            // The popup trigger can arrive on press, release or click depending on the platform,
            // so all three events are checked.
            public final void mouseClicked(MouseEvent event) { showPopupIfTrigger(event); }
            public final void mouseReleased(MouseEvent event) { showPopupIfTrigger(event); }
            public final void mousePressed(MouseEvent event) { showPopupIfTrigger(event); }

            private void showPopupIfTrigger(MouseEvent event) {
                if (event.isPopupTrigger()) {
                    // The point is converted from the button's coordinates to the manager's panel
                    // so the menu opens where the click happened.
                    getHandler(ToolBarPanel.this).showDockMenu(
                        info,
                        SwingUtilities.convertPoint(
                            button, event.getPoint(), getHandler(ToolBarPanel.this).panel));
                }
            }

        });
    }

    /**
     * Static so ToolBarButton and the listeners created in addItem can read the private field.
     */
    public static DockManager getHandler(ToolBarPanel toolbar) {
        return toolbar.handler;
    }

    public static boolean isHorizontal(ToolBarPanel toolbar) {
        return toolbar.horizontal;
    }

    private static Class toolBarClass;
}
