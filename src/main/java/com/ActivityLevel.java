/*
 * Holds one activity level: its id, display name and the factor that BodyMetrics multiplies a
 * basal metabolic rate by.
 */
package com;

import java.util.logging.Logger;

public final class ActivityLevel implements Marker2 {

   private static final Logger logger = Logger.getLogger(ActivityLevel.class.getName());
   
   /**
    * Fallback level for callers that pass no level. It stays null until assigned, and BodyMetrics
    * then returns the rate without scaling it.
    */
   public static ActivityLevel DEFAULT;

   public int id;
   public String name;
   public float factor;
   
   public ActivityLevel(int id, String name, float factor) {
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
      ToStringBuilder builder = new ToStringBuilder(ActivityLevel.class);
      builder.appendField("id", Integer.valueOf(id));
      builder.appendField("name", name);
      builder.appendField("factor", Float.valueOf(factor));
      return builder.toString();
   }
   
}
