/*
 * A mutable record of one user's measurements, weight plan and nutrition goals, held in public
 * fields. The no-argument constructor fills defaults and picks height and weight units from
 * ChartUtils.isMetric(). The copy constructor and copyFrom then overwrite every field from another
 * profile. equals and hashCode both cover all 26 fields, so two profiles match only when each
 * field matches. Start and end dates pass through DateUtils.startOfDay only when set through their
 * setters.
 */
package com;

import java.util.Date;
import java.util.logging.Logger;

public final class UserProfile {

   private static final Logger logger = Logger.getLogger(UserProfile.class.getName());

   /**
    * Starts at -998 in the constructor; like every other field, it takes part in equality.
    */
   public int id;
   public String name;
   public int age;
   public float height;
   /**
    * Chosen together with weightUnit and startWeightUnit from one metric test, so the three start
    * consistent, but each can be changed on its own later.
    */
   public FoodUnit heightUnit;
   public Gender gender;
   public float weight;
   public FoodUnit weightUnit;

   public int metabolicRate;
   public ActivityLevel activityLevel;

   public GoalType planType;
   public float startWeight;
   public FoodUnit startWeightUnit;
   /**
    * Public, so a direct write skips the startOfDay step that setStartDate applies.
    */
   public Date startDate;
   public float endWeight;
   public Date endDate;
   public float losePerWeek;
   public float totalWeightLoss;
   public int saveCaloriePerDay;

   public EnergyFactor dietType;
   /**
    * The constructor does not set the four goal ints, so they start at 0.
    */
   public int calorieGoal;
   public int proteinGoal;
   public int fatGoal;
   public int carbGoal; 

   public String notes;
   /**
    * Owned by this profile: copyFrom copies values into it instead of replacing the reference, so
    * it must not be null on either side when copying.
    */
   public NutrientValues nutrientGoals;

   
   /**
    * Dates come from new Date() through the setters, so a fresh profile's start and end dates
    * depend on the moment it is created.
    */
   public UserProfile() {
      this.id = -998;
      this.name = "";
      this.age = 0;
      this.height = 0.0f;      
      this.gender = Gender.FEMALE;
      this.weight = 0.0f;
      this.metabolicRate = 0;
      this.activityLevel = ActivityLevel.DEFAULT;
      this.notes = "";
      this.planType = GoalType.ENDWEIGHT_AND_CHANGEPERWEEK;
      this.startWeight = 0.0f;
      this.setStartDate(new Date());
      this.endWeight = 0.f;
      this.setEndDate(new Date());
      this.losePerWeek = 0.0f;
      this.totalWeightLoss = 0.0f;
      this.saveCaloriePerDay = 0;
      this.nutrientGoals = new NutrientValues();
      this.dietType = EnergyFactor.primaryFactor;
      // Metric gives centimeter and kilogram; otherwise inch and pound are used for all three unit
      // fields.
      boolean metric = ChartUtils.isMetric();
      if (metric) {
         this.heightUnit = FoodUnit.centimeter;
         this.weightUnit = FoodUnit.kilogram;
         this.startWeightUnit = FoodUnit.kilogram;
      } else {
         this.heightUnit = FoodUnit.inch;
         this.weightUnit = FoodUnit.pound;
         this.startWeightUnit = FoodUnit.pound;
      }
   }   

   public UserProfile(UserProfile i) {
      // this() runs first so nutrientGoals exists before copyFrom copies into it.
      this();
      this.copyFrom(i);
   }
   
   public final void copyFrom(UserProfile i) {
      this.id = i.id;
      this.name = i.name;
      this.age = i.age;
      this.height = i.height;
      this.heightUnit = i.heightUnit;
      this.gender = i.gender;
      this.weight = i.weight;
      this.weightUnit = i.weightUnit;
      this.metabolicRate = i.metabolicRate;
      this.activityLevel = i.activityLevel;
      this.notes = i.notes;
      this.planType = i.planType;
      this.startWeight = i.startWeight;
      this.startWeightUnit = i.startWeightUnit;
      // The Date objects are shared, not cloned, so changing one through Date's setters changes it
      // in both profiles. These assignments also skip startOfDay.
      this.startDate = i.startDate;
      this.endWeight = i.endWeight;
      this.endDate = i.endDate;
      this.losePerWeek = i.losePerWeek;
      this.totalWeightLoss = i.totalWeightLoss;
      this.saveCaloriePerDay = i.saveCaloriePerDay;
      // Copied into the existing instance, so this profile keeps its own NutrientValues object.
      this.nutrientGoals.copyFrom(i.nutrientGoals);
      this.dietType = i.dietType;
      this.calorieGoal = i.calorieGoal;
      this.proteinGoal = i.proteinGoal;
      this.fatGoal = i.fatGoal;
      this.carbGoal = i.carbGoal;   
   }

   @Override
   public final int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result  + ((activityLevel == null) ? 0 : activityLevel.hashCode());
      result = prime * result + age;
      result = prime * result + carbGoal;
      result = prime * result + proteinGoal;
      result = prime * result + ((dietType == null) ? 0 : dietType.hashCode());
      result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
      result = prime * result + Float.floatToIntBits(endWeight);
      result = prime * result + calorieGoal;
      result = prime * result + ((gender == null) ? 0 : gender.hashCode());
      result = prime * result + Float.floatToIntBits(height);
      result = prime * result + ((heightUnit == null) ? 0 : heightUnit.hashCode());
      result = prime * result + id;
      result = prime * result + metabolicRate;
      result = prime * result + ((name == null) ? 0 : name.hashCode());
      result = prime * result + ((notes == null) ? 0 : notes.hashCode());
      result = prime * result + ((nutrientGoals == null) ? 0 : nutrientGoals.hashCode());
      result = prime * result + ((planType == null) ? 0 : planType.hashCode());
      result = prime * result + fatGoal;
      result = prime * result + saveCaloriePerDay;
      result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
      result = prime * result + Float.floatToIntBits(startWeight);
      result = prime * result + ((startWeightUnit == null) ? 0 : startWeightUnit.hashCode());
      result = prime * result + Float.floatToIntBits(weight);
      result = prime * result + Float.floatToIntBits(losePerWeek);
      result = prime * result + Float.floatToIntBits(totalWeightLoss);
      result = prime * result + ((weightUnit == null) ? 0 : weightUnit.hashCode());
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
      UserProfile other = (UserProfile)obj;
      if (activityLevel == null) {
         if (other.activityLevel != null) {
            return false;
         }
      } else if (!activityLevel.equals(other.activityLevel)) {
         return false;
      }      
      if (age != other.age) {
         return false;
      }
      if (carbGoal != other.carbGoal) {
         return false;
      }
      if (proteinGoal != other.proteinGoal) {
         return false;
      }
      if (dietType == null) {
         if (other.dietType != null) {
            return false;
         }
      } else if (!dietType.equals(other.dietType)) {
         return false;
      }
      // Date.equals compares millisecond times, so two dates set through the setters match only
      // when startOfDay returns the same instant for both.
      if (endDate == null) {
         if (other.endDate != null) {
            return false;
         }
      } else if (!endDate.equals(other.endDate)) {
         return false;
      }
      if (Float.floatToIntBits(endWeight) != Float.floatToIntBits(other.endWeight)) {
         return false;
      }
      if (calorieGoal != other.calorieGoal) {
         return false;
      }
      if (gender == null) {
         if (other.gender != null) {
            return false;
         }
      } else if (!gender.equals(other.gender)) {
         return false;
      }
      if (Float.floatToIntBits(height) != Float.floatToIntBits(other.height)) {
         return false;
      }
      if (heightUnit == null) {
         if (other.heightUnit != null) {
            return false;
         }
      } else if (!heightUnit.equals(other.heightUnit)) {
         return false;
      }
      if (id != other.id) {
         return false;
      }
      if (metabolicRate != other.metabolicRate) {
         return false;
      }
      if (name == null) {
         if (other.name != null) {
            return false;
         }
      } else if (!name.equals(other.name)) {
         return false;
      }
      if (notes == null) {
         if (other.notes != null) {
            return false;
         }
      } else if (!notes.equals(other.notes)) {
         return false;
      }
      if (nutrientGoals == null) {
         if (other.nutrientGoals != null) {
            return false;
         }
      } else if (!nutrientGoals.equals(other.nutrientGoals)) {
         return false;
      }
      if (planType == null) {
         if (other.planType != null) {
            return false;
         }
      } else if (!planType.equals(other.planType)) {
         return false;
      }
      if (fatGoal != other.fatGoal) {
         return false;
      }
      if (saveCaloriePerDay != other.saveCaloriePerDay) {
         return false;
      }
      if (startDate == null) {
         if (other.startDate != null) {
            return false;
         }
      } else if (!startDate.equals(other.startDate)) {
         return false;
      }     
      if (Float.floatToIntBits(startWeight) != Float.floatToIntBits(other.startWeight)) {
         return false;
      }
      if (startWeightUnit == null) {
         if (other.startWeightUnit != null) {
            return false;
         }
      } else if (!startWeightUnit.equals(other.startWeightUnit)) {
         return false;
      }   
      if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
         return false;
      }
      if (Float.floatToIntBits(losePerWeek) != Float.floatToIntBits(other.losePerWeek)) {
         return false;
      }
      if (Float.floatToIntBits(totalWeightLoss) != Float.floatToIntBits(other.totalWeightLoss)) {
         return false;
      }
      if (weightUnit == null) {
         if (other.weightUnit != null) {
            return false;
         }
      } else if (!weightUnit.equals(other.weightUnit)) {
         return false;
      }
      return true;
   }
   
   /**
    * Normalises through DateUtils.startOfDay before storing; the constructor goes through this
    * too.
    */
   public final void setStartDate(Date startDate) {
      this.startDate = DateUtils.startOfDay(startDate);
   }
   
   public final void setEndDate(Date endDate) {
      this.endDate = DateUtils.startOfDay(endDate);
   }
   
   @Override
   public final String toString() {
      ToStringBuilder builder = new ToStringBuilder(UserProfile.class);
      builder.appendField("id", Integer.valueOf(id));
      builder.appendField("name", name);      
      builder.appendField("age", Integer.valueOf(age));
      builder.appendField("height", Float.valueOf(height));
      builder.appendField("heightUnit", heightUnit);
      builder.appendField("gender", gender);
      builder.appendField("weight", Float.valueOf(weight));
      builder.appendField("weightUnit", weightUnit);
      builder.appendField("metabolicRate", Integer.valueOf(metabolicRate));
      builder.appendField("activityLevel", activityLevel);
      builder.appendField("notes", notes);
      builder.appendField("planType", planType);
      builder.appendField("startWeight", Float.valueOf(startWeight));
      builder.appendField("startWeightUnit", startWeightUnit);
      builder.appendField("startDate", startDate);
      builder.appendField("endWeight", Float.valueOf(endWeight));
      builder.appendField("endDate", endDate);
      builder.appendField("losePerWeek", Float.valueOf(losePerWeek));
      builder.appendField("totalWeightLoss", Float.valueOf(totalWeightLoss));
      builder.appendField("saveCaloriePerDay", Integer.valueOf(saveCaloriePerDay));
      builder.appendField("nutrientGoals", nutrientGoals);
      builder.appendField("dietType", dietType);
      return builder.toString();    
   }   
   
}
