/*
 * Lets the user manage custom measurement units in the preferences. Non-system units are loaded
 * from the database into a movable list, and the add, edit and delete actions go through dialogs
 * that change only the on-screen list. save writes the whole list back and clears any loaded
 * "MeasureView". changed turns true after any accepted change, and Edit and Delete are enabled
 * only while a row is selected.
 */
package com;

import com.zaldavik.ZaldaVik;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Referenced classes of package com:
//            ItemSelectionListener, UnitDialog, MeasurementUnit, PreferencesDialog, 
//            MoveableListPanel, FormPanel, GridConstraints, AppContext, 
//            CellClickEvent

public final class MeasurementPanel extends JPanel
{

    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;
    private MoveableListPanel measurementList;
    /**
     * Set after every accepted add, edit or delete, and never cleared in this class.
     */
    public boolean changed;

    public MeasurementPanel(PreferencesDialog prefs)
    {
        initialize();
    }

    private void initialize()
    {
        // The order matters: layout and listeners need the buttons and list to exist, and
        // loadMeasurements ends by updating the button states.
        createButtons();
        layoutPanel();
        addListeners();
        loadMeasurements();
    }

    private void createButtons()
    {
        addButton = new JButton("Add...");
        editButton = new JButton("Edit...");
        deleteButton = new JButton("Delete...");
        measurementList = new MoveableListPanel();
    }

    public final void addMeasurement()
    {
        // The unit handed to the dialog is the same object added to the list, so the values the
        // dialog fills in are the ones that end up in the list.
        MeasurementUnit mu = new MeasurementUnit(-998, 1, "", "", "", false);
        UnitDialog d = new UnitDialog(ServiceLocator.getMainFrame().getFrame(), "New Measurement", mu);
        d.pack();
        d.setVisible(true);
        // A result of 0 counts as accepted; any other result discards the new unit.
        if (d.result == 0)
        {
            measurementList.model.addElement(mu);
            changed = true;
        }
    }

    public final void deleteMeasurement()
    {
        int idx;
        if ((idx = measurementList.list.getSelectedIndex()) != -1)
        {
            MeasurementUnit item = (MeasurementUnit)measurementList.model.get(idx);
            int resp;
            // With YES_NO_OPTION (0), a reply of 0 is YES_OPTION. The unit leaves only the list
            // model here; the database changes only when save runs.
            if ((resp = JOptionPane.showConfirmDialog(this, (new StringBuffer()).append("Delete '").append(item.name).append("' from database?").toString(), "Delete Measurement", 0)) == 0)
            {
                measurementList.model.remove(idx);
                changed = true;
            }
        }
    }

    public final void editMeasurement()
    {
        int idx;
        if ((idx = measurementList.list.getSelectedIndex()) != -1)
        {
            MeasurementUnit sel = (MeasurementUnit)measurementList.model.get(idx);
            UnitDialog dialog = new UnitDialog(ServiceLocator.getMainFrame().getFrame(), "Edit Measurement", sel);
            dialog.pack();
            dialog.setVisible(true);
            // The dialog was given the selected unit itself, so after an accepted edit a repaint
            // shows the new values without touching the model.
            if (dialog.result == 0)
            {
                measurementList.repaint();
                changed = true;
            }
        }
    }

    public final void updateButtonStates()
    {
        int idx;
        if ((idx = measurementList.list.getSelectedIndex()) != -1)
            measurementList.model.get(idx);
        // Both buttons follow the selection: for example, an index of 2 enables them and -1
        // disables them.
        editButton.setEnabled(idx != -1);
        deleteButton.setEnabled(idx != -1);
    }

    public final void reload()
    {
        loadMeasurements();
    }

    private void loadMeasurements()
    {
        UnitDao dao = ServiceLocator.getDatabase().getMeasurement();
        List units = dao.findAll();
        List filteredUnits = new ArrayList();
        Iterator iterator = units.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            MeasurementUnit u;
            // System units are left out, so the list, and whatever save later passes to the dao,
            // holds only custom units.
            if (!(u = (MeasurementUnit)iterator.next()).system)
                filteredUnits.add(u);
        } while (true);
        measurementList.setItems(filteredUnits);
        // Recomputed after each load so the buttons match the selection of the new contents.
        updateButtonStates();
    }

    public final void save()
    {
        UnitDao dao = ServiceLocator.getDatabase().getMeasurement();
        List units = new ArrayList();
        // Units are collected in the list's current display order.
        for (int i = 0; i < measurementList.model.getSize(); i++)
            units.add((MeasurementUnit)measurementList.model.get(i));

        dao.saveAll(units);
        ZaldaVik app;
        UndoManager v;
        // Assumes the settings object is a ZaldaVik, or the cast throws; a loaded "MeasureView"
        // is cleared after saving.
        if ((v = (app = (ZaldaVik)ServiceLocator.getMainFrame()).loadHelp("MeasureView")) != null)
            v.clear();
    }

    private void layoutPanel()
    {
        FormPanel form = new FormPanel();
        form.addLabel("Custom Measurements:");
        form.nextRow();
        form.addComponent(measurementList, (new GridConstraints()).withFill(1).withWeight(1, 1).withGridWidth(0));
        form.nextRow();
        form.beginColumn();
        form.add(addButton);
        form.add(editButton);
        form.add(deleteButton);
        form.closeSection();
        form.addFill(1.0D, 0.0D);
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        add(form, "Center");
    }

    private void addListeners()
    {
        addButton.addActionListener(new ActionListener()
        {

            public final void actionPerformed(ActionEvent ae)
            {
                addMeasurement();
            }

        });
        editButton.addActionListener(new ActionListener()
        {

            public final void actionPerformed(ActionEvent ae)
            {
                editMeasurement();
            }

        });
        deleteButton.addActionListener(new ActionListener()
        {

            public final void actionPerformed(ActionEvent ae)
            {
                deleteMeasurement();
            }

        });
        // A double click opens the editor for the selected unit; popup clicks do nothing.
        measurementList.list.addClickListener(new ItemSelectionListener()
        {

            public final void onPopup(CellClickEvent event)
            {
            }

            public final void onDoubleClick(CellClickEvent event)
            {
                editMeasurement();
            }

        });
        measurementList.list.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            public final void valueChanged(ListSelectionEvent event)
            {
                updateButtonStates();
            }

        });
        measurementList.list.setCellRenderer(new DefaultListCellRenderer()
        {

            // Shows each unit as its name followed by its display unit in parentheses; a name
            // "Cup" with display unit "g" shows as "Cup (g)".
            public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                MeasurementUnit mu = (MeasurementUnit)value;
                value = (new StringBuffer()).append(mu.name).append(" (").append(mu.getDisplayUnit()).append(")").toString();
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }

        });
    }

}
