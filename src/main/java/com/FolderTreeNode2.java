/*
 * Tree node for a stored menu folder whose children are loaded lazily. The constructor resolves
 * two icons from the prefix and adds a placeholder child. refresh, guarded by the inherited
 * checked flag, then replaces the children once: it adds subfolder nodes and, when showFavorites
 * is set, nodes for the folder's food items. Each subfolder node gets the same data source, prefix
 * and flag, so the whole subtree behaves alike.
 */
package com;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public final class FolderTreeNode2 extends FilterNode {
   public MenuFolder folderData;
   private Icon openIcon;
   private String iconPrefix;
   private Icon closedIcon;
   private TreeNodeDao dataSource;
   private boolean showFavorites;

   public FolderTreeNode2(TreeNodeDao dataSource, MenuFolder folderData, String iconPrefix, boolean showFavorites) {
      this.dataSource = dataSource;
      this.folderData = folderData;
      this.iconPrefix = iconPrefix;
      this.showFavorites = showFavorites;
      this.openIcon = ServiceLocator.getActionManager().getIcon(String.valueOf((new StringBuffer()).append(iconPrefix).append("FolderIconOpen")));
      this.closedIcon = ServiceLocator.getActionManager().getIcon(String.valueOf((new StringBuffer()).append(iconPrefix).append("FolderIconClosed")));
      this.setAllowsChildren(true);
      // placeholder child until the folder's contents are loaded
      this.add(new DefaultMutableTreeNode("Loading..."));
   }

   /**
    * Always reports a non-leaf so the tree offers an expander before the contents are loaded.
    */
   public final boolean isLeaf() {
      return false;
   }

   public final Icon getIcon() {
      return this.openIcon;
   }

   public final Icon getDisplayIcon() {
      return this.closedIcon;
   }

   public final String getLabel() {
      return this.folderData.name;
   }

   public final void refresh() {
      // Runs only while checked is false, and it sets the flag at the end, so repeated calls keep
      // the loaded children.
      if(!this.checked) {
         this.removeAllChildren();
         ArrayList children = new ArrayList();
         List subFolders;
         Iterator iterator = (subFolders = this.dataSource.findChildren(this.folderData.folderId)).iterator();

         MenuFolder folder;
         while(iterator.hasNext()) {
            folder = (MenuFolder)iterator.next();
            children.add(folder);
         }

         // Sorting happens only in this branch; without it the subfolders keep the order
         // findChildren returned.
         if(this.showFavorites) {
            List itemIds = this.dataSource.findItemIds(this.folderData.folderId);
            new ArrayList();

            Food2 food;
            for(iterator = itemIds.iterator(); iterator.hasNext(); ) {
               int itemId = ((Integer)iterator.next()).intValue();
               ItemStore2 store = ServiceLocator.getDatabase().getFood();
               if((food = store.getItem(itemId)) == null) {
                  // the item no longer exists, so drop its reference from the folder
                  this.dataSource.deleteItem(this.folderData.folderId, itemId);
               } else {
                  children.add(food);
               }
            }

            // Folders and foods are sorted together by display name ignoring case, so the two
            // kinds interleave, e.g. folder Breakfast, food bread, folder Snacks.
            Collections.sort(children, new Comparator() {
               public final int compare(Object first, Object second) {
                  NamedItem2 firstItem = (NamedItem2)first;
                  NamedItem2 secondItem = (NamedItem2)second;
                  return firstItem.getDisplayName().compareToIgnoreCase(secondItem.getDisplayName());
               }
            });
         }

         iterator = children.iterator();

         while(iterator.hasNext()) {
            Object child;
            // Foods become DataTreeNode leaves; every other entry is a MenuFolder and becomes a
            // new lazily loading FolderTreeNode2.
            if((child = iterator.next()) instanceof Food2) {
               this.add(new DataTreeNode((Food2)child));
            } else {
               folder = (MenuFolder)child;
               this.add(new FolderTreeNode2(this.dataSource, folder, this.iconPrefix, this.showFavorites));
            }
         }

         this.checked = true;
      }
   }

   public final boolean accepts(Object value) {
      return false;
   }
}
