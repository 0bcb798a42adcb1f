/*
 * Asks for the application password and, in Change mode, sets or removes it. The stored value is a
 * derived code kept under DefaultSettings.hashSetting in the preference manager, and an empty
 * value means no password is set. The constructor builds the form from the mode and that stored
 * value. onOK2 then checks the typed current password against the stored code; in Change mode it
 * also validates the new pair and writes or removes the stored code. Each failed check warns,
 * refocuses a field and returns before the base OK handling runs.
 */
package com;

import com.zaldavik.PasswordMode;

import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JPasswordField;

public final class PasswordDialog extends OkCancelDialog {

   private static final Logger logger = Logger.getLogger(PasswordDialog.class.getName());
   
   private JPasswordField currentPassword;
   private JPasswordField newPassword;
   private JPasswordField repeatPassword;
   private PasswordMode mode;
   
   public PasswordDialog(Frame parent, PasswordMode mode) {
      super(parent, AppInfo.getProductName());
      this.mode = mode;
      this.setResizable(false);
      this.enableHelp("PasswordDialog", ServiceLocator.getMainFrame().getHelpBroker());
      if (mode == PasswordMode.Change) {
         this.setTitle("Set Password");         
      }
      this.currentPassword = new JPasswordField(20);
      this.newPassword = new JPasswordField(20);
      this.repeatPassword = new JPasswordField(20);
      currentPassword.setText("");
      currentPassword.setText("");
      currentPassword.setText("");
      PreferenceManager nutrientSet = ServiceLocator.getPreferenceManager();
      String passwordHash = (String)nutrientSet.getPreference(DefaultSettings.hashSetting);
      FormPanel form = new FormPanel();
      // Enter mode always shows one password row. Change mode shows the current-password row only
      // when a password exists, since with none there is nothing to confirm.
      if (mode == PasswordMode.Enter) {
         form.addLabel("Password:");
         form.add(currentPassword);
      } else if (!passwordHash.equals("")){
         form.addLabel("Current Password:");
         form.add(currentPassword);
      }

      if (mode == PasswordMode.Change) {
         form.nextRow();      
         form.addLabel("New Password:");
         form.add(newPassword);
         form.nextRow();      
         form.addLabel("Repeat New Password:");
         form.add(repeatPassword);
      }
      centerPanel.add(form);
      pack();
      AppUtils.centerWindow(this);
   }
   
   @Override
   public final void onOK2() {
      
      PreferenceManager nutrientSet = ServiceLocator.getPreferenceManager();      
      String passwordHash = (String)nutrientSet.getPreference(DefaultSettings.hashSetting);

      // The current password is checked only when a password exists; with an empty stored value
      // any entry, blank included, passes this step.
      if (!passwordHash.equals("")) {      
         String key1 = "3812904567";
         String key2 = "0189ABCDTUVWXYZEFGHIJKL234567MNOPQRS";
   
         int passwdLen = 20;
   
         String passwd = currentPassword.getText();              

         // The typed text goes through the same derivation, with the same key strings and length,
         // that is used when storing a new password below. Changing either copy alone makes every
         // stored code stop matching.
         String currentPasswordHash = AppUtils.deriveCode(passwd, passwdLen, key2, key1);         
         if (!currentPasswordHash.equals(passwordHash)) {
            ChartUtils.showWarning(this, "Incorrect Password");
            if (mode == PasswordMode.Enter) {
               // In Enter mode a wrong entry also costs a half-second pause before focus returns
               // to the field.
               try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
               this.currentPassword.requestFocus();
               return;             
            } else {
               this.currentPassword.requestFocus();
               return;
            }
         }
      }
      
      if (this.mode == PasswordMode.Change) {
         
         // The match test runs before the blank test, so a blank new password with a non-blank
         // repeat is reported as a mismatch.
         if (!this.newPassword.getText().equals(this.repeatPassword.getText())) {
            ChartUtils.showWarning(this, "Password and Repeat password are not the same");
            this.newPassword.requestFocus();
            return;            
         }         
         
         if (!this.newPassword.getText().equals("")) {
            String key1 = "3812904567";
            String key2 = "0189ABCDTUVWXYZEFGHIJKL234567MNOPQRS";
      
            int passwdLen = 20;
      
            String passwd = this.newPassword.getText();
            String newPasswordHash = AppUtils.deriveCode(passwd, passwdLen, key2, key1);            
            
            nutrientSet.setPreference(DefaultSettings.hashSetting, newPasswordHash);
            ChartUtils.showError(this, "Password set");   
            
         } else {
            // Both new fields are blank here. This is refused when no password exists; otherwise
            // it removes the stored code, which is how a password is cleared.
            if (passwordHash.equals("")) {
               ChartUtils.showWarning(this, "Password cannot be blank");
               this.newPassword.requestFocus();
               return;             
            } else {
               nutrientSet.removePreference(DefaultSettings.hashSetting);
               ChartUtils.showError(this, "Password removed");               
            }
         }
      }      
      // Reached only when every check passed; each failure above returns without calling it.
      super.onOK2();
   }
   
}
