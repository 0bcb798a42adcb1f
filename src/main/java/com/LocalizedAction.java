/*
 * Base for Swing actions that pass their name key and themselves to the action manager on
 * construction so that manager can set them up; subclasses only implement actionPerformed.
 */
package com;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public abstract class LocalizedAction extends AbstractAction {

   private static final Logger logger = Logger.getLogger(LocalizedAction.class.getName());

   public LocalizedAction(String name) {
      ServiceLocator2.getActionManager().configureAction(name, this);
   }
   
   @Override
   public abstract void actionPerformed(ActionEvent e);
   
}
