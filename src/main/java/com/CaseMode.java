/*
 * Case rule for NumericField input: ANY leaves the text alone, while UPPER and LOWER convert it.
 * The static block registers a copy of the constants with the retroweaver Enum runtime.
 */
package com;

public final class CaseMode extends net.sourceforge.retroweaver.runtime.java.lang.Enum {
  public static final CaseMode ANY = new CaseMode("ANY", 0);
  public static final CaseMode UPPER = new CaseMode("UPPER", 1);
  public static final CaseMode LOWER = new CaseMode("LOWER", 2);
  private static final CaseMode[] $VALUES = {CaseMode.ANY, CaseMode.UPPER, CaseMode.LOWER};

  static {
    CaseMode[] values = copyValues();
    net.sourceforge.retroweaver.runtime.java.lang.Enum.setEnumValues(values, CaseMode.class);
  }

  private static CaseMode[] copyValues() {
    return (CaseMode[]) $VALUES.clone();
  }

  private CaseMode(String name, int ordinal) {
    super(name, ordinal);
  }
}
