/*
 * A numeric text field that holds a float and commits it when Enter fires an action or when focus
 * is lost permanently. Each commit reformats the text by parsing and rewriting it, then compares
 * the parsed number with the last committed value in value and notifies ChangeListeners when they
 * differ. Because value starts as NaN and NaN never compares equal, the first commit always fires.
 */
package com;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//--- FloatField ---

public final class FloatField extends NumericField {

  //--- Fields ---

  /**
      Determines if the `pattern` defines the string to display, else the default format is used.
  */
  public boolean usePattern;

  public String pattern;

  public float value;
  private static Class listenerClass = ChangeListener.class;

  //--- Operations ---

  public FloatField(int textCase, boolean advertiseNegative, boolean usePattern, String pattern) {
    super(textCase);
    this.usePattern = usePattern;
    this.pattern = pattern;
    new DecimalFormat();
    // The minus sign is allowed only when advertiseNegative is true.
    this.allowedChars = numericChars + (advertiseNegative ? "-" : "");
    this.value = Float.NaN;
    addListeners();
  }

  private void addListeners() {

    this.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
        commitValue();
      }
    });

    this.addFocusListener(new FocusListener() {
      public final void focusGained(FocusEvent e) {
      }

      public final void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
          commitValue();
        }
      }
    });

  }

  public final void setValue(float value) {
    if (usePattern) {
      // Under a pattern, zero is shown as empty text. getValue then fails to parse the empty
      // string and returns 0, so the value survives the round trip.
      if (value == 0) {
        setText("");
      } else {
        setText(AppUtils.formatNumber(pattern, value));
      }
    } else {
      setText(DecimalFormat.getInstance().format(value));
    }
  }

  public final float getValue() {
    // Text that fails to parse yields 0 instead of an error.
    float result = 0;
    try {
      String strValue = getText();
      Number number = DecimalFormat.getInstance().parse(strValue);
      result = number.floatValue();
    } catch (ParseException e) {
      // ignore
    }
    return result;
  }

  //--- ChangeListener ---

  public final void addChangeListener(ChangeListener listener) {
    listenerList.add(listenerClass, listener);
  }

  private void fireStateChanged() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    ChangeEvent changeEvent = null;
    // Process the listeners last to first, notifying those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == listenerClass) {
        if (changeEvent == null) {
          changeEvent = new ChangeEvent(this);
        }
        ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
      }
    }
  }

  public final void commitValue() {
    setValue(getValue());
    // Example: typing "2.5" over a committed 1.0 gives 2.5, which is not equal to 1.0, so
    // listeners fire before value becomes 2.5. They see the new text while value still holds the
    // old number.
    if (getValue() != this.value) {
      fireStateChanged();
      this.value = getValue();
    }
  }

}
