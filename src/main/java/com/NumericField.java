/*
 * Text field whose document filters each insertion. The text is first converted according to
 * caseMode, and then, if allowedChars is not empty, the whole insertion is dropped when any
 * character falls outside that set.
 */
package com;

import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericField extends CellTextField {
  /**
   * Digits plus the default locale's decimal separator, suitable for use as allowedChars.
   */
  public static String numericChars;
  public CaseMode caseMode;
  public String allowedChars;

  static {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    numericChars = new StringBuffer().append("0123456789").append(symbols.getDecimalSeparator()).toString();
  }

  public NumericField() {
    this("", 0, CaseMode.ANY, "");
  }

  public NumericField(int columns) {
    this("", columns, CaseMode.ANY, "");
  }

  public NumericField(String text, int columns, CaseMode mode, String allowed) {
    super(text);
    setDocument(new PlainDocument() {
      public final void insertString(int offset, String str, AttributeSet attribs) throws BadLocationException {
        if(caseMode == CaseMode.LOWER) {
          str = str.toLowerCase();
        } else if(caseMode == CaseMode.UPPER) {
          str = str.toUpperCase();
        }
        // The check runs after case conversion. With UPPER and allowed characters ABC, typing a is
        // accepted as A, but pasting AB1 inserts nothing.
        if(!allowedChars.equals("")) {
          for(int i = 0; i < str.length(); i++) {
            if(allowedChars.indexOf(str.charAt(i)) == -1) {
              return;
            }
          }
        }
        super.insertString(offset, str, attribs);
      }
    });
    setColumns(columns);
    caseMode = mode;
    allowedChars = allowed;
  }
}
