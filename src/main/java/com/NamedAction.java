package com;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action whose label, tooltip, shortcut and icon come from the Action entry of its name in config.xml.
 */
public abstract class NamedAction extends AbstractAction {

   public NamedAction(String name) {
      ServiceLocator2.getActionManager().configureAction(name, this);
   }

   @Override
   public abstract void actionPerformed(ActionEvent e);

}
