/*
 * Supports dragging exercises out of a JTree and passing dropped exercise lists to an
 * ItemsListener. createTransferable turns the selection into copies of ExerciseEntry2 objects and
 * tries three sources in order. First come selected exercise and group nodes, then a routine
 * fetched from the database for a selected folder, then the exercise children of a selected day
 * node. importData reads a dropped list and hands it to the importer.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class TreeTransferHandler extends FlavorTransferHandler {
   
   public JTree tree;
   public ItemsListener importer;
   
   public TreeTransferHandler(JTree tree, ItemsListener importer, boolean controlMouse) {
      this.tree = tree;
      this.importer = importer;
      if (controlMouse) {
         // Only when controlMouse is set does this handler name its accepted flavor; otherwise the
         // base class's acceptedFlavors value stands.
         this.acceptedFlavors = new DataFlavor[] { ExerciseListTransferable.exerciseListFlavor };
      }
   }
   
   /**
    * Hands the dropped list to the importer but always returns false, which Swing reads as nothing
    * imported. Flavor and I/O errors are printed, and the importer is then not called.
    */
   public final boolean importData(JComponent c, Transferable t) {
      try {
         List<ExerciseEntry2> exerciseValues = (List<ExerciseEntry2>)t.getTransferData(ExerciseListTransferable.exerciseFlavor);
         importer.itemsChanged(exerciseValues);
      } catch (UnsupportedFlavorException ufe) {
         ufe.printStackTrace();
      } catch (IOException ieo) {
         ieo.printStackTrace();
      }
      // dont allow any import
      return false;
   }
   
   public final Transferable createTransferable(JComponent c) {
      TreePath[] selectionPaths = tree.getSelectionPaths();
      if (selectionPaths == null) {
         // No selection gives an empty array, so the loop is skipped and the fallbacks run.
         selectionPaths = new TreePath[0];
      }
      List<ExerciseEntry2> exercisesList = new ArrayList<ExerciseEntry2>();
      for (TreePath path : selectionPaths) {
         Object node = path.getLastPathComponent();
         if (node instanceof ObjectTreeNode) {
            ObjectTreeNode t = (ObjectTreeNode)node;
            ExerciseEntry2 e = (ExerciseEntry2)t.item;
            // Each entry is copied, so the drag data doesn't hold the tree's own objects.
            exercisesList.add(new ExerciseEntry2(e));
         } else if (node instanceof GroupTreeNode) {
            GroupTreeNode groupNode = (GroupTreeNode)node;
            // A group becomes a bare entry carrying only the group's id, as exerciseId, and its
            // name.
            ExerciseEntry2 e = new ExerciseEntry2();
            e.exerciseId = groupNode.group.id;
            e.name = groupNode.group.name;
            exercisesList.add(e);
         }
      }
      // The fallbacks run when the selection held no exercise or group nodes, and they look only
      // at the first selected path.
      if (exercisesList.size() == 0) {
         TreePath path = tree.getSelectionPath();
         if (path != null) {
            // Assumes the tree's nodes are DefaultMutableTreeNode; any other node type makes this
            // cast throw.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            if (node != null && node instanceof FolderTreeNode) {
               FolderTreeNode folderTreeNode = (FolderTreeNode)node;            
                  // If no routine exists for the folder's id, the list stays empty and the day
                  // fallback runs next.
                  Routine routine = ServiceLocator.getDatabase().getExerciseRoutine().getRoutine(folderTreeNode.getId());
                  if (routine != null) {
                     for (ExerciseEntry2 exerciseEntry : (List<ExerciseEntry2>)routine.exerciseLines) {
                        exercisesList.add(new ExerciseEntry2(exerciseEntry));
                     }
                  }
            }
         }
      }
      if (exercisesList.size() == 0) {
         TreePath path = tree.getSelectionPath();
         if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            if (node != null && node instanceof DayNode2) {            
               DayNode2 folderTreeNode = (DayNode2)node;            
               // Only direct children that are ObjectTreeNode are copied; other children are
               // skipped.
               for (int i = 0 ; i < folderTreeNode.getChildCount() ; i++) {
                  DefaultMutableTreeNode exerciseNode = (DefaultMutableTreeNode)folderTreeNode.getChildAt(i);
                  if (exerciseNode instanceof ObjectTreeNode) {
                     ObjectTreeNode t = (ObjectTreeNode)exerciseNode;
                     ExerciseEntry2 e = (ExerciseEntry2)t.item;
                     exercisesList.add(new ExerciseEntry2(e));
                  }
               }                  
            }
         }

         // Whenever the first two sources yield nothing, the result carries the day flavor, even
         // if the selection is not a day node and the list stays empty. Any non-empty earlier
         // result uses the plain exercise flavor.
         return new ExerciseListTransferable(exercisesList, ExerciseListTransferable.dayExerciseFlavor);
      } else {
         return new ExerciseListTransferable(exercisesList, ExerciseListTransferable.exerciseFlavor);
      }
   }

}
