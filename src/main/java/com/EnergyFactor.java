/*
 * Holds an id, a name and four integer values, carb, prot, fat and alcohol, all set once by the
 * constructor and kept in public mutable fields. getDisplayName returns the name, and toString
 * lists the six instance fields in declaration order.
 */
package com;

import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public final class EnergyFactor implements Marker2
{
    public int id;
    public String name;
    public int carb;
    public int prot;
    public int fat;
    public int alcohol;
    /**
     * Static slots shared by every caller; they start null.
     */
    public static EnergyFactor primaryFactor;
    public static EnergyFactor secondaryFactor;
    private static Class loggerClass;
    
    static {
        // Resolves the class object through an empty array's component type, caches it in
        // loggerClass, then requests a logger named after the class.
        Class cls;
        if ((cls = EnergyFactor.loggerClass) == null) {
            cls = (loggerClass = new EnergyFactor[0].getClass().getComponentType());
        }
        Logger.getLogger(cls.getName());
    }
    
    public EnergyFactor(final int id, final String name, final int carb, final int prot, final int fat, final int alcohol) {
        this.id = id;
        this.name = name;
        this.carb = carb;
        this.prot = prot;
        this.fat = fat;
        this.alcohol = alcohol;
    }
    
    @Override
    public String getDisplayName() {
        return this.name;
    }
    
    @Override
    public String toString() {
        // Each int is boxed with Integer_.valueOf before it is passed to appendField.
        final ToStringBuilder toStringBuilder;
        (toStringBuilder = new ToStringBuilder(this.getClass())).appendField("id", Integer_.valueOf(this.id));
        toStringBuilder.appendField("name", this.name);
        toStringBuilder.appendField("carb", Integer_.valueOf(this.carb));
        toStringBuilder.appendField("prot", Integer_.valueOf(this.prot));
        toStringBuilder.appendField("fat", Integer_.valueOf(this.fat));
        toStringBuilder.appendField("alcohol", Integer_.valueOf(this.alcohol));
        return toStringBuilder.toString();
    }
}
