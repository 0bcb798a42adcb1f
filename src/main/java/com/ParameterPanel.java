/*
 * Defers building a component until the panel first paints. It then loads the named class, creates
 * it with its no-argument constructor, passes the stored arguments to it when it implements
 * Callback, and puts it in the centre of a border layout. A load failure is logged and leaves the
 * panel empty, and because the loaded flag stays false the attempt repeats on every later paint.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ParameterPanel extends JPanel {

   private static Logger logger = Logger.getLogger(ParameterPanel.class.getName());
   
   public String className;
   /**
    * Handed to dispatch only when the created component is a Callback; otherwise these are unused.
    */
   public Object[] args;
   public boolean loaded;
   
   public ParameterPanel(String className, Object... args) {
      this.args = args;
      this.className = className;
      this.loaded = false;
      this.setLayout(new BorderLayout());
   }

   @Override
   public final void paint(Graphics g) {
      this.loadComponent();  // lazy load of the component on first paint
      super.paint(g);
   }

   private void loadComponent() {
      if (!this.loaded) {      
         Class clazz;
         try {
            logger.log(Level.FINE, "Loading class: " + className);
            clazz = Class.forName(this.className);
            // newInstance needs a public no-argument constructor, and the result must be a
            // JComponent or the cast throws; both errors end in the catch below.
            JComponent component = (JComponent)clazz.newInstance();
            if (component instanceof Callback) {
               Callback callback = (Callback)component;
               callback.dispatch(this.args);
            }
            this.add(component, BorderLayout.CENTER);
            // Set only after a successful add, so loading happens once. revalidate then lays out
            // the new child, which arrived after the panel was already on screen.
            this.loaded = true;
            this.revalidate();
         } catch (Exception e) {
            logger.log(Level.SEVERE, "Error Loading class: " + className, e);
         }
      }
   }
   
}
