package com;

/**
 * Two-value enumeration on the retroweaver Enum base. The ordinals, 0 and 1, follow declaration
 * order.
 */
public final class Gender extends net.sourceforge.retroweaver.runtime.java.lang.Enum {
	
	private static Class enumClass;
	
	private static Gender[] $VALUES() {
		return new Gender[]{
			MALE, FEMALE
		};
	}
	
	public static final Gender MALE = new Gender("MALE", 0);
	public static final Gender FEMALE = new Gender("FEMALE", 1);
	
	static {
		// Registers the values so valueOf can find them by name. It relies on both constants
		// already existing, which static text order ensures.
		setEnumValues($VALUES(), (enumClass == null) ? (enumClass = ((Gender[]) ((Object[]) (new Gender[0]))).getClass().getComponentType()) : enumClass);
	}
	
	public static Gender valueOf(String name) {
		return (Gender) net.sourceforge.retroweaver.runtime.java.lang.Enum.valueOf((enumClass == null) ? (enumClass = (new Gender[0]).getClass().getComponentType()) : enumClass, name);
	}
	
	private Gender(String name, int ordinal) { super(name, ordinal); }
	
}
