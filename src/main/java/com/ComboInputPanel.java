package com;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A panel contained the actual input field (where the number is entered) and a combo box, from where the actual unit
 * is picked. The input field accepts integers or float depending on the constructor passed in.
 */
public class ComboInputPanel extends FormPanel {
    /**
     * The field in which the quantity is entered, e.g., 3.45.
     */
    public FloatField field;

    /**
     * The combo box in which the unit of the quantity is picked, e.g., minutes.
     */
    public JComboBox combo;

    /**
     * The actual number entered in the numeric field.
     */
    public float value;

    /**
     * The actual object selected in the combo.
     */
    public Object selected;

    /**
     * Constructs a panel with a numeric field built from the given parameters followed by a unit combo box.
     */
    public ComboInputPanel(int digitsNumber, boolean isDecimal, boolean isNegativeAllowed, String units) {
        super();
        this.field = new FloatField(digitsNumber, isDecimal, isNegativeAllowed, units);
        this.combo = new JComboBox();
        this.combo.setRenderer(new ChartTypeRenderer());
        GridConstraints constraints = new GridConstraints().withAnchor(GridBagConstraints.WEST);
        super.addComponent(this.field, constraints);
        super.addComponent(this.combo, constraints);
        this.addListeners();
    }

    public void setEnabled(boolean isEnabled) {
        this.field.setEnabled(isEnabled);
        this.combo.setEnabled(isEnabled);
    }

    public boolean requestFocusInWindow() {
        return this.field.requestFocusInWindow();
    }

    public final void addListeners() {
        // listen to changes to the combo
        this.combo.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                ComboInputPanel.this.checkChanged();
            }
        });

        // quantity field listener
        this.field.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                ComboInputPanel.this.checkChanged();
            }
        });

        // include a Focus listener to detect losts of focus
        this.field.addFocusListener(new FocusListener() {
            public final void focusGained(FocusEvent e) { }

            public final void focusLost(FocusEvent e) {
                // Temporary focus losses, such as a switch to another window, are ignored.
                if (!e.isTemporary()) {
                    ComboInputPanel.this.checkChanged();
                }
            }
        });
    }

    /**
     * Adds the item passed in to the combo box.
     *
     * @param unit the item to add.
     */
    public final void addItem(FoodUnit unit) {
        this.combo.addItem(unit);
    }

    /**
     * Sets the numeric value that is entered into the field.
     *
     * @param val a default value for the field.
     */
    public final void setValue(float val) {
        // The baseline is updated first, so a check set off by the field sees no difference and
        // fires nothing.
        this.value = val;
        this.field.setValue(val);
    }

    /**
     * Retrieves the numeric value that has been keyed in the field.
     *
     * @return the numeric value.
     */
    public final float getValue() {
        return this.field.getValue();
    }

    /**
     * Specifies the selected item in the combo. This method does not do anything special. It just calls the combo's
     * method.
     *
     * @param item the item you want to select.
     */
    public final void setSelected(Object item) {
        // The baseline is updated first, so the ActionEvent the combo fires on a new selection
        // finds no difference.
        this.selected = item;
        this.combo.setSelectedItem(item);
    }

    /**
     * Retrieves the selected object in the combo box.
     *
     * @return the selected item.
     */
    public final Object getSelected() {
        return this.combo.getSelectedItem();
    }

    /**
     * Registers the <b>listener</b> passed in as a listener to events happening with this component.
     *
     * @param listener any kind of listener.
     */
    public final void addChangeListener(ChangeListener listener) {
        EventListenerList list = this.listenerList;
        list.add(ChangeListener.class, listener);
    }

    /**
     * Goes through the list of listeners notifying each one that the value of the combo and the field has changed.
     * The event instance is created lazily.
     */
    public final void fireStateChanged() {
        Object listeners[] = this.listenerList.getListenerList();
        ChangeEvent event = null;
        // The listener list holds pairs of class and listener. It is walked from the end, so the
        // most recently added listener is notified first.
        for (int i = (listeners.length - 2); i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (event == null) {
                    event = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }

    }

    /**
     * Decides if the selection has changed or not. It does this by checking the selected object now and the selected object
     * check against last time the panel was checked.
     */
    public final void checkChanged() {
        // check for a change in selection
        if ((this.combo.getSelectedItem() != this.selected) || (this.field.getValue() != this.value)) {
            this.fireStateChanged();
            this.selected = this.combo.getSelectedItem();
            this.value = this.field.getValue();
        }
    }
}
