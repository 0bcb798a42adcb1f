/*
 * Static holders for one ActionManager and one ComponentLinker shared by all callers; each getter
 * returns null until its setter has run, and a later set replaces the reference for everyone.
 */
package com;

/**
 *
 * Holds two shared service references.
 * 
 */
public final class ServiceLocator2 {
   private static ActionManager actionManager;
   private static ComponentLinker componentLinker;
   
   public static ActionManager getActionManager() {
      return actionManager;
   }
   
   public static void setActionManager(ActionManager actionManager) {
      ServiceLocator2.actionManager = actionManager;
   }
   
   public static ComponentLinker getComponentLinker() {
      return componentLinker;
   }
   
   public static void setComponentLinker(ComponentLinker componentLinker) {
      ServiceLocator2.componentLinker = componentLinker;
   }
}
