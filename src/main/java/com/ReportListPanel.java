/*
 * Lists the saved report templates of one report type and lets the user select, add or delete
 * them. The inner model loads templates through the report table and shows their names. Each
 * selection change goes to the registered ChangeListeners and stores the selected template id in a
 * preference, whose key depends on whether the type is CHART. The constructor reads that
 * preference back to restore the selection. Adding and deleting both reload the model, and the
 * delete action stays enabled only while more than one report remains.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ReportListPanel extends JPanel {

    public ReportType viewType;

    public JScrollPane scrollPane;

    @SuppressWarnings("all")
    public ClickableList list;

    public JButton addButton;

    public JButton deleteButton;

    public LocalizedAction addAction;

    public LocalizedAction deleteAction;

    public ReportListModel listModel;

    @SuppressWarnings("all")
    public ReportListPanel(ReportType viewType) {
        super();
        this.viewType = viewType;
        createActions();
        // initialize the report list data model
        listModel = new ReportListModel();
        // create the list
        list = new ClickableList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setModel(listModel);
        list.setBorder(new EmptyBorder(2, 2, 2, 2));
        // create the scroll pane
        scrollPane = new JScrollPane(list);
        // A zero preferred size keeps the list's contents from driving the panel size. The scroll
        // pane takes its space from the fill and weights given below.
        scrollPane.setPreferredSize(new Dimension(0, 0));
        addButton = new ToolbarButton(addAction);
        deleteButton = new ToolbarButton(deleteAction);
        FormPanel p = new FormPanel();
        p.addComponent(scrollPane, new GridConstraints().withFill(GridBagConstraints.BOTH)
                .withWeight(1, 1));
        p.nextRow();
        p.openSection(new GridConstraints().withFill(GridBagConstraints.HORIZONTAL).withWeightX(1));
        p.add(addButton);
        p.addFill(1.0, 0.0);
        p.add(deleteButton);
        p.closeSection();
        this.setLayout(new BorderLayout());
        add(p);
        bindListeners();
        updateDeleteEnabled();
        // do some default selection
        int position = 0;
        int theId = 0;
        if (viewType == ReportType.CHART) {
            theId = ((Integer) ServiceLocator.getPreferenceManager().getPreference(
                    DefaultSettings.reportSelectedChart)).intValue();
        } else {
            theId = ((Integer) ServiceLocator.getPreferenceManager().getPreference(
                    DefaultSettings.reportSelectedReport)).intValue();
        }
        for (int i = 0; i < list.getModel().getSize(); i++) {
            ReportTemplate value = (ReportTemplate) listModel.getTemplate(i);
            if (value.id == theId) {
                position = i;
                break;
            }
        }
        if (list.getModel().getSize() > 0 && position < list.getModel().getSize()) {
            list.setSelectedIndex(position);
        }
    }

    private void createActions() {
        deleteAction = new LocalizedAction("DeleteReport") {

            public final void actionPerformed(ActionEvent e) {
                deleteReport();
            }
        };
        addAction = new LocalizedAction("AddReport") {

            public final void actionPerformed(ActionEvent e) {
                addReport();
            }
        };
    }

    /**
     * Keeps at least one report: with a single entry left, the delete action is disabled.
     */
    private void updateDeleteEnabled() {
        deleteAction.setEnabled(listModel.getSize() > 1);
    }

    private void bindListeners() {
        list.addClickListener(new ItemSelectionListener() {

            public final void onPopup(CellClickEvent event) {
                showContextMenu(event);
            }

            public final void onDoubleClick(CellClickEvent event) {
            }

        });
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public final void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still being dragged, so
                // listeners hear once per settled selection.
                if (!e.getValueIsAdjusting()) {
                    selectionChanged();
                }
            }
        });
    }

    /**
     * Only notifies listeners; the remembered selection is written by notifyChangeListeners.
     */
    public void selectionChanged() {
        notifyChangeListeners();
    }

    public final ReportTemplate getSelectedReport() {
        ReportTemplate result = null;
        int index = list.getSelectedIndex();
        if (index != -1) {
            result = listModel.getTemplate(index);
        }
        return result;
    }

    public void showContextMenu(CellClickEvent event) {
        JPopupMenu contextMenu = new JPopupMenu();
        contextMenu.add(new JMenuItem(deleteAction));
        contextMenu.show(list, event.x, event.y);
    }

    /**
     * After deletion the same index stays selected, or the new last entry if the deleted one was
     * last. Example: deleting index 2 of three entries selects index 1. Deleting index 0 selects
     * the former second entry, now at index 0.
     */
    public void deleteReport() {
        int index = list.getSelectedIndex();
        if (index == -1) {
            return;
        }
        ReportTemplate template = (ReportTemplate) listModel.getTemplate(index);
        if (template != null) {
            if (ChartUtils.confirm(ServiceLocator.getMainFrame().getFrame(), "Delete " + template.name)) {
                ServiceLocator.getDatabase().getReport().deleteById(template.id);
                listModel.reload();
                list.setSelectedIndex(Math.min(listModel.getSize() - 1, index));
                selectionChanged();
                updateDeleteEnabled();
            }
        }
    }

    /**
     * Builds a popup with one item per report definition of this panel's type. Each item carries
     * its descriptor as a client property, which the shared listener reads back to create the
     * report.
     */
    public void addReport() {
        JPopupMenu contextMenu = new JPopupMenu();
        // create the action listener
        ActionListener listener = new ActionListener() {

            public final void actionPerformed(ActionEvent event) {
                JMenuItem menuItem = (JMenuItem) event.getSource();
                createReport((ResourceDescriptor) menuItem.getClientProperty("ReportTypeDefinition"));
            }
        };
        // create an item for each report type
        List<ResourceDescriptor> list = ServiceLocator.getDatabase().getReport().findDescriptorsByType(viewType);
        Iterator<ResourceDescriptor> iter = list.iterator();
        while (iter.hasNext()) {
            ResourceDescriptor descriptor = iter.next();
            JMenuItem mi = new JMenuItem(descriptor.name);
            mi.addActionListener(listener);
            mi.putClientProperty("ReportTypeDefinition", descriptor);
            contextMenu.add(mi);
        }
        // show the context menu
        contextMenu.show(addButton, 10, 10);
    }

    /**
     * The new template gets the definition's id and a unique name. Selecting it by name works
     * because the list model's elements are the template names.
     */
    public void createReport(ResourceDescriptor descriptor) {
        // create the report
        ReportTemplate template = new ReportTemplate();
        template.name = uniqueName(descriptor.name);
        template.type = viewType;
        template.templateId = descriptor.id;
        ServiceLocator.getDatabase().getReport().insert(template);
        listModel.reload();
        list.setSelectedValue(template.name, true);
        updateDeleteEnabled();
        notifyChangeListeners();
    }

    /**
     * Adds a listener that is notified when the selected report changes.
     * 
     * @param listener the listener
     */
    @SuppressWarnings("unchecked")
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    /**
     * Notifies the change listeners and remembers the selected report.
     */
    private void notifyChangeListeners() {
        // EventListenerList stores pairs of listener class and listener, hence the step of two and
        // the listener at index i + 1.
        Object listeners[] = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(new ChangeEvent(this));
            }
        }
        // Stores the selected template's id under the chart key or the report key. Nothing is
        // stored when no row is selected.
        int index = list.getSelectedIndex();
        if (index != -1) {
            ReportTemplate template = (ReportTemplate) listModel.getTemplate(index);
            if (viewType == ReportType.CHART) {
                ServiceLocator.getPreferenceManager().setPreference(DefaultSettings.reportSelectedChart, Integer.valueOf(template.id));
            } else {
                ServiceLocator.getPreferenceManager().setPreference(DefaultSettings.reportSelectedReport, Integer.valueOf(template.id));
            }
        }
    }

    /**
     * Returns a report name that is not yet used for this view type.
     * 
     * @param name the base name
     * @return the base name followed by the first free number
     */
    private String uniqueName(String name) {
        // Numbering starts at 1, and the base name alone is never returned. Example: if "Summary
        // 1" and "Summary 2" are taken for this type, the loop checks 1, 2 and 3 and returns
        // "Summary 3".
        int index = 1;
        boolean exists;
        do {
            exists = ServiceLocator.getDatabase().getReport().existsByTypeAndName(viewType, name + " " + index);
            if (exists) {
                index++;
            }
        } while (exists);
        return name + " " + index;
    }

    /**
     * List model holding the saved reports of this panel's view type.
     */
    final class ReportListModel extends AbstractListModel {

        /**
         * Raw list of ReportTemplate objects, replaced on each reload.
         */
        private List templates;

        ReportListModel() {
            reload();
        }

        public final ReportTemplate getTemplate(int index) {
            return (ReportTemplate) templates.get(index);
        }

        public final void reload() {
            templates = ServiceLocator.getDatabase().getReport().findReportsByType(viewType);
            // Reports the whole range as changed, so the list repaints every row after a reload.
            fireContentsChanged(this, 0, templates.size());
        }

        public final Object getElementAt(int index) {
            // The list shows only names, which is also why createReport can select a new template
            // by its name.
            return ((ReportTemplate) templates.get(index)).name;
        }

        public final int getSize() {
            return templates.size();
        }
    }

}
