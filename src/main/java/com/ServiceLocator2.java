package com;

/**
 *
 * Holds two shared service references.
 * 
 */
public final class ServiceLocator2 {
   /**
    * Both fields stay null until their setters are called; the getters do not check.
    */
   private static ActionManager foodStore;
   private static ComponentLinker unitStore;
   
   public static ActionManager getFoodStore() {
      return foodStore;
   }
   
   public static void setFoodStore(ActionManager foodStore) {
      ServiceLocator2.foodStore = foodStore;
   }
   
   public static ComponentLinker getUnitStore() {
      return unitStore;
   }
   
   public static void setUnitStore(ComponentLinker unitStore) {
      ServiceLocator2.unitStore = unitStore;
   }
}
