/*
 * Two-constant enumeration of the password dialog's modes, Enter and Change. It is built on the
 * Retroweaver runtime's Enum base, and the static block passes a copy of the value array and the
 * element class to Enum.setEnumValues.
 */
package com.zaldavik;

import net.sourceforge.retroweaver.runtime.java.lang.Enum;

public final class PasswordMode
  extends Enum
{
  public static final PasswordMode Enter = new PasswordMode("Enter", 0);
  public static final PasswordMode Change = new PasswordMode("Change", 1);
  private static final PasswordMode[] $VALUES = { Enter, Change };
  private static Class enumClass;
  
  static
  {
    PasswordMode[] values = cloneValues();
    Class cls = PasswordMode.enumClass;
    if (cls == null) {
      cls = new PasswordMode[0].getClass().getComponentType();
      enumClass = cls;
    }
    Enum.setEnumValues(values, cls);
  }
  
  private static PasswordMode[] cloneValues() { return (PasswordMode[])$VALUES.clone(); }
  
  private PasswordMode(String name, int ordinal) { super(name, ordinal); }
}
