package com;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p/>
 * This class represents a folder (a category) to display in a JTree. This type of
 * folder loads its children on demand, when {@link #refresh()} is called, as opposed
 * to loading them as it is created.
 * </p>
 */
public final class FolderNode extends FilterNode {
    /**
     * The icon used to represent the node when the folder is open.
     */
    private Icon openIcon;

    /**
     * The icon used to represent the node when the folder is closed.
     */
    private Icon closedIcon;

    /**
     * The data source used to provide data about the children of this node (the actual
     * folders and items that exist in a folder).
     */
    private TreeNodeDao provider;

    /**
     * The data transfer object that encapsulate all the important information about the
     * corresponding Folder category.
     */
    public MenuFolder category;

    /**
     * Indicates whether the items of a folder are loaded, sorted by name together with the sub-folders.
     */
    private boolean sortItems;

    /**
     * The identifier used to get the right icon for the folder.
     */
    private String prefix;

    /**
     * Creates a new dynamic folder node.
     *
     * @param provider  the data source used to retrieve the data about the folder elements
     *                  (children).
     * @param category  the category object used to get the name of the folder.
     * @param prefix    the identifier for the right kind of icons.
     * @param sortItems a flag indicating if the items of this folder should be loaded
     *                  and sorted.
     */
    public FolderNode(TreeNodeDao provider, MenuFolder category, String prefix, boolean sortItems) {
        super();
        this.provider = provider;
        this.category = category;
        this.prefix = prefix;
        this.sortItems = sortItems;
        this.openIcon = ServiceLocator.getActionManager().getIcon(prefix + "FolderIconOpen");
        this.closedIcon = ServiceLocator.getActionManager().getIcon(prefix + "FolderIconClosed");
        super.setAllowsChildren(true);
        // A placeholder child that gives the tree an expander before loading. The first refresh
        // removes it.
        super.add(new DefaultMutableTreeNode("Loading..."));
    }

    /**
     * Always reports a non-leaf node, so that the tree shows an expander before the
     * children have been loaded.
     *
     * @return always <code>false</code>.
     */
    public final boolean isLeaf() {
        return false;
    }

    /**
     * Retrieves the icon used to represent this node when it is in its <b>opened</b> state.
     *
     * @return an open-node icon.
     */
    public final Icon getIcon() {
        return this.openIcon;
    }

    /**
     * Retrieves the icon used to represent this node when it is in its <b>closed</b> state.
     *
     * @return a closed-node icon.
     */
    public final Icon getDisplayIcon() {
        return this.closedIcon;
    }

    /**
     * Retrieves the name used to display the category represented by this node.
     *
     * @return the category name.
     */
    public final String getLabel() {
        return this.category.name;
    }

    /**
     * Loads the children of this node once. Items that no longer exist are removed
     * from the category.
     */
    public final void refresh() {
        // The checked flag makes loading happen only once, so later calls do nothing even if the
        // data has changed.
        if (!super.checked) {
            super.removeAllChildren();

            // first do all the categories, then do exercises (they must be compared also)
            java.util.List nodes = new ArrayList();
            java.util.List list = this.provider.findChildren(this.category.folderId);
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                MenuFolder child = (MenuFolder) iter.next();
                nodes.add(child);
            }
            // Items are loaded only when sortItems is set; otherwise the node shows sub-folders
            // alone, in data source order.
            if (this.sortItems) {
                list = this.provider.findItemIds(this.category.folderId);
                new ArrayList();

                Exercise exercise = null;
                iter = list.iterator();
                while (iter.hasNext()) {
                    int itemId = ((Integer) iter.next()).intValue();
                    exercise = ServiceLocator.getDatabase().getExercise().findItem(itemId);
                    // Loading also writes data, because ids with no matching exercise are deleted
                    // from the category.
                    if (exercise == null) {
                        this.provider.deleteItem(this.category.folderId, itemId);
                    } else {
                        nodes.add(exercise);
                    }
                }

                // Folders and items are mixed and ordered by display name, ignoring case. Every
                // node must implement Named, or the cast throws a ClassCastException.
                Collections.sort(nodes, new Comparator() {
                    public final int compare(Object object1, Object object2) {
                        NamedItem2 named1 = ((NamedItem2) object1);
                        NamedItem2 named2 = ((NamedItem2) object2);
                        return named1.getDisplayName().compareToIgnoreCase(named2.getDisplayName());
                    }
                });
            }

            Object node = null;
            Iterator iterator = nodes.iterator();
            while (iterator.hasNext()) {
                node = iterator.next();
                if (node instanceof Exercise) {
                    super.add(new GroupTreeNode((Exercise) node));
                } else {
                    // Child folders inherit the provider, prefix and sortItems setting, and load
                    // their own children on their own refresh.
                    super.add(new FolderNode(this.provider, (MenuFolder) node, this.prefix, this.sortItems));
                }
            }

            super.checked = true;
        }
    }

    /**
     * Always returns <code>false</code>.
     *
     * @param node the node to check.
     * @return <code>false</code>.
     */
    public final boolean accepts(Object node) {
        return false;
    }
}
