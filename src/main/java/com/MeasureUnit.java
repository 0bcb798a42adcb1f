package com;

import java.util.logging.Logger;

public final class MeasureUnit implements Marker2 {

   private static final Logger logger = Logger.getLogger(MeasureUnit.class.getName());
   
   public static MeasureUnit DEFAULT;

   public int id;
   public String name;
   public float factor;
   
   public MeasureUnit(int id, String name, float factor) {
      this.id = id;
      this.name = name;
      this.factor = factor;
   }
   
   @Override
   public final String getDisplayName() {
      return name;
   }  
   
   @Override
   public final String toString() {
      ToStringBuilder builder = new ToStringBuilder(MeasureUnit.class);
      builder.appendField("id", Integer.valueOf(id));
      builder.appendField("name", name);
      builder.appendField("factor", Float.valueOf(factor));
      return builder.toString();
   }
   
}
