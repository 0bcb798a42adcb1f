/*
 * Plain value record for a menu folder holding an id, a parent id, a name and a userDefined flag,
 * with a copy constructor and value equality. equals and hashCode both cover all four fields and
 * allow a null name, so two folders read separately compare equal when every field matches.
 * getDisplayName exposes the name for name-based sorting, and toString lists the fields under
 * their labels.
 */
package com;

import net.sourceforge.retroweaver.runtime.java.lang.Boolean_;
import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public final class MenuFolder implements NamedItem2 {
   public int folderId;
   public int parentId;
   public String name;
   public boolean userDefined;

   public MenuFolder() {
   }

   public MenuFolder(int folderId, int parentId, String name, boolean userDefined) {
      this.folderId = folderId;
      this.parentId = parentId;
      this.name = name;
      this.userDefined = userDefined;
   }

   public MenuFolder(MenuFolder other) {
      this.folderId = other.folderId;
      this.parentId = other.parentId;
      this.name = other.name;
      this.userDefined = other.userDefined;
   }

   public final String getDisplayName() {
      return this.name;
   }

   public final int hashCode() {
      byte prime = 31;
      int result = 1;
      result = prime * result + this.folderId;
      result = prime * result + (this.name == null?0:this.name.hashCode());
      result = prime * result + this.parentId;
      // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
      return prime * result + (this.userDefined?1231:1237);
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other == null) {
         return false;
      } else if(this.getClass() != other.getClass()) {
         return false;
      } else {
         MenuFolder folder = (MenuFolder)other;
         if(this.folderId != folder.folderId) {
            return false;
         } else {
            if(this.name == null) {
               if(folder.name != null) {
                  return false;
               }
            } else if(!this.name.equals(folder.name)) {
               return false;
            }

            if(this.parentId != folder.parentId) {
               return false;
            } else if(this.userDefined != folder.userDefined) {
               return false;
            } else {
               return true;
            }
         }
      }
   }

   public final String toString() {
      ToStringBuilder builder = new ToStringBuilder(this.getClass());
      // Boxes the primitives through the retroweaver runtime helpers before appending.
      builder.appendField("id", Integer_.valueOf(this.folderId));
      builder.appendField("parentId", Integer_.valueOf(this.parentId));
      builder.appendField("name", this.name);
      builder.appendField("userDefined", Boolean_.valueOf(this.userDefined));
      return builder.toString();
   }
}
