/*
 * Tree node for one folder item whose children are the lines of the routine stored under the
 * folder's serialNumber. It starts with a single placeholder child, and refresh replaces every
 * child with one ObjectTreeNode per routine line, skipping lines whose exerciseId is -998, then
 * sets checked. accepts compares an Integer folder id with serialNumber.
 */
package com;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public final class FolderTreeNode extends FilterNode {

    private Icon closedIcon = ServiceLocator.getActionManager().getIcon("MenuIconClosed");
    private Icon openIcon = ServiceLocator.getActionManager().getIcon("MenuIconOpen");
    private SortableItem folder;

    public FolderTreeNode(SortableItem folder) {
        this.folder = folder;
        // The placeholder gives the node a child before refresh runs, so the tree treats it as
        // expandable rather than a leaf.
        this.add(new DefaultMutableTreeNode("Loading..."));
    }

    public final Icon getIcon() { return openIcon; }
    public final Icon getDisplayIcon() { return closedIcon; }

    public final String getLabel() { return folder.name; }

    public final int getId() { return folder.serialNumber; }
    public final void refresh() {
        removeAllChildren();
        Routine exRoutine;
        // When no routine exists for this folder the node ends up with no children at all.
        if ((exRoutine = ServiceLocator.getDatabase().getExerciseRoutine().getRoutine(folder.serialNumber)) != null) {
            List items;
            // Iterates over a copy of the routine's lines rather than the routine's own list.
            Iterator it = (items = new ArrayList(exRoutine.exerciseLines)).iterator();
            while (it.hasNext()) {
                ExerciseEntry2 line;
                if ((line = (ExerciseEntry2) it.next()).exerciseId != -998) {
                    this.add(new ObjectTreeNode(line));
                }
            }
        }
        this.checked = true;
    }

    /**
     * The argument must be an Integer; any other type makes the cast throw ClassCastException.
     */
    public final boolean accepts(Object o) {
        int folderId = ((Integer) o).intValue();
        if (folder.serialNumber == folderId) {
            return true;
        }
        return false;
    }
}
