/*
 * Names the two unit systems, each printing as its capitalised label through toString.
 */
package com;

public enum UnitSystem {

   IMPERIAL("Imperial"),
   METRIC("Metric");

   private String label;
   
   private UnitSystem(String label) {
      this.label = label;
   }
   
   @Override
   public final String toString() {
      return this.label;
   }
  
}
