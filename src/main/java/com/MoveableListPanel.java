/*
 * Panel showing a list beside up and down buttons that reorder the selected entry within a
 * DefaultListModel. The buttons call moveUp and moveDown, and each selection change calls
 * updateButtons, so a button is enabled only when its move is possible. setItems must run before
 * any of these, since model stays null until then. Each move removes the element, reinserts it one
 * place over, and keeps it selected and scrolled into view.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveableListPanel extends JPanel {

    public ClickableList list;
    /**
     * Null until setItems is first called; each setItems call replaces it with a new model.
     */
    public DefaultListModel model;
    private JButton upButton;
    private JButton downButton;

    private static final Icon upIcon = IconCache.getInstance().getIcon("/resources/images/16x16/up.png");
    private static final Icon downIcon = IconCache.getInstance().getIcon("/resources/images/16x16/down.png");

    public MoveableListPanel() {
        list = new ClickableList();
        list.setBorder(new EmptyBorder(2, 2, 2, 2));
        upButton = new JButton(upIcon);
        upButton.setMargin(new Insets(2, 2, 2, 2));
        upButton.setFocusable(false);
        upButton.setToolTipText("Move line up");
        downButton = new JButton(downIcon);
        downButton.setMargin(new Insets(2, 2, 2, 2));
        downButton.setFocusable(false);
        downButton.setToolTipText("Move line down");
        JScrollPane scroll = new JScrollPane(list);
        FormPanel form = new FormPanel();
        form.addComponent(scroll,
            new GridConstraints().withFill(1).withWeight(1, 1));
        // The up and down buttons are stacked in their own section, one per row, followed by a
        // filler.
        form.openSection(new GridConstraints().withFill(3).withWeightY(1));
        form.addComponent(upButton, new GridConstraints().withFill(2));
        form.nextRow();
        form.addComponent(downButton, new GridConstraints().withFill(2));
        form.nextRow();
        form.addFill(0.0D, 1.0D);
        form.closeSection();
        setLayout(new BorderLayout());
        add(form, "Center");
        upButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent event) {
                moveUp();
            }

        });
        downButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent event) {
                moveDown();
            }

        });
        // Any selection change, including those caused by the moves below, refreshes the button
        // states.
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public final void valueChanged(ListSelectionEvent event) {
                updateButtons();
            }

        });
    }

    /**
     * With 3 rows, index 0 enables only down, index 2 enables only up and index 1 enables both;
     * with no selection (-1) both are disabled.
     */
    public final void updateButtons() {
       int i = list.getSelectedIndex();
       downButton.setEnabled((i != -1) && (i < model.size() - 1));
       upButton.setEnabled((i != -1) && (i > 0));
    }

    public final void moveDown() {
        int i;
        if ((i = list.getSelectedIndex()) != -1 && i < model.size() - 1) {
            // After the remove, the element that was at i + 1 sits at i, so reinserting at i + 1
            // swaps the two; e.g. [A,B,C] with A selected becomes [B,A,C].
            Object o = model.remove(i);
            model.insertElementAt(o, i + 1);
            list.setSelectedIndex(i + 1);
            list.ensureIndexIsVisible(i + 1);
        }
    }

    public final void moveUp() {
        int i;
        // After the remove, inserting at i - 1 places the element before its former predecessor;
        // e.g. [A,B,C] with C selected becomes [A,C,B].
        if ((i = list.getSelectedIndex()) != -1 && i > 0) {
            Object o = model.remove(i);
            model.insertElementAt(o, i - 1);
            list.setSelectedIndex(i - 1);
            list.ensureIndexIsVisible(i - 1);
        }
    }

    /**
     * Copies the given items into a new model, so later changes to that list do not show in the
     * panel.
     */
    public final void setItems(List items) {
        model = new DefaultListModel();
        Iterator it = items.iterator();
        while (it.hasNext()) { model.addElement(it.next()); }
        if(model.getSize() > 0) list.setSelectedIndex(0);
        list.setModel(model);
    }
}
