package com;

/**
 * Four fixed constants with ordinals 0 to 3 on the retroweaver Enum base. They are compared by
 * identity.
 */
public final class ClipboardMode extends net.sourceforge.retroweaver.runtime.java.lang.Enum {
  public static final ClipboardMode NONE = new ClipboardMode("NONE", 0);
  public static final ClipboardMode CUT = new ClipboardMode("CUT", 1);
  public static final ClipboardMode COPY = new ClipboardMode("COPY", 2);
  public static final ClipboardMode DELETE = new ClipboardMode("DELETE", 3);
  static {
  net.sourceforge.retroweaver.runtime.java.lang.Enum.setEnumValues(new ClipboardMode[]{NONE, CUT, COPY, DELETE}, new ClipboardMode[0].getClass().getComponentType()); }

  private ClipboardMode(String string, int n) {
    super(string, n);
  }
}
