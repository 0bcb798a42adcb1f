/*
 * A recipe value made of an id, a name and a list of FoodEntry ingredients. The copy constructor
 * and copyFrom give the target its own copy of each entry. equals and hashCode compare all three
 * fields, and toString prints them through ToStringBuilder.
 */
package com;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class Recipe {

   private static final Logger logger = Logger.getLogger(Recipe.class.getName());
   
   public int id;
   public String name;
   /**
    * Raw List. copyFrom casts each element to FoodEntry, so any other element type makes copying
    * throw ClassCastException.
    */
   public List ingredients;

   public Recipe() {
      // Starts at -998; copyFrom overwrites it.
      this.id = -998;
      this.name = "";
      this.ingredients = new ArrayList();
   }
   
   public Recipe(Recipe i) {
      // this() runs first so the ingredients list exists before copyFrom clears and fills it.
      this();
      this.copyFrom(i);
   }
   
   public final void copyFrom(Recipe i) {
      this.id = i.id;
      this.name = i.name;
      // Clearing first makes copyFrom replace the list rather than append to it. Each entry goes
      // through FoodEntry's copy constructor, so the two recipes hold separate entry objects.
      this.ingredients.clear();
      for (FoodEntry foodEntry : (List<FoodEntry>)i.ingredients) {
         this.ingredients.add(new FoodEntry(foodEntry));
      }

   }

   @Override
   public final int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + id;
      // The list hash depends on element order, so the same ingredients in another order give a
      // different hash, just as equals treats them as different.
      result = prime * result + ((ingredients == null) ? 0 : ingredients.hashCode());
      result = prime * result + ((name == null) ? 0 : name.hashCode());
      return result;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      Recipe other = (Recipe)obj;
      if (id != other.id) {
         return false;
      }
      if (ingredients == null) {
         if (other.ingredients != null) {
            return false;
         }
      } else if (!ingredients.equals(other.ingredients)) {
         return false;
      }
      if (name == null) {
         if (other.name != null) {
            return false;
         }
      } else if (!name.equals(other.name)) {
         return false;
      }
      return true;
   }
   
   @Override
   public final String toString() {
      ToStringBuilder builder = new ToStringBuilder(Recipe.class);
      builder.appendField("id", Integer.valueOf(id));
      builder.appendField("name", name);
      builder.appendField("ingredients", ingredients);
      return builder.toString();
   }
   
}
