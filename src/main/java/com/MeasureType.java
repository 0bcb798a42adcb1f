/*
 * Six measurement kinds defined as retroweaver-emulated enum constants with ordinals 0 to 5.
 */
package com;

public final class MeasureType extends net.sourceforge.retroweaver.runtime.java.lang.Enum {
  public static final MeasureType COUNT = new MeasureType("COUNT", 0);
  public static final MeasureType WEIGHT = new MeasureType("WEIGHT", 1);
  public static final MeasureType VOLUME = new MeasureType("VOLUME", 2);
  public static final MeasureType PORTION = new MeasureType("PORTION", 3);
  public static final MeasureType LENGTH = new MeasureType("LENGTH", 4);
  public static final MeasureType TIME = new MeasureType("TIME", 5);
  private static final MeasureType[] $VALUES = {MeasureType.COUNT, MeasureType.WEIGHT, MeasureType.VOLUME, MeasureType.PORTION, MeasureType.LENGTH, MeasureType.TIME};

  static {
    // Registering a copy of the constants with the runtime lets Enum.valueOf find them by name. It
    // runs during class initialization, so it always precedes any call to fromName.
    MeasureType[] values = copyValues();
    net.sourceforge.retroweaver.runtime.java.lang.Enum.setEnumValues(values, MeasureType.class);
  }

  private static MeasureType[] copyValues() {
    return (MeasureType[]) $VALUES.clone();
  }

  /**
   * Looks up a constant by its exact name, such as WEIGHT.
   */
  public static MeasureType fromName(String name) {
    return (MeasureType) net.sourceforge.retroweaver.runtime.java.lang.Enum.valueOf(MeasureType.class, name);
  }

  private MeasureType(String name, int ordinal) {
    super(name, ordinal);
  }
}
