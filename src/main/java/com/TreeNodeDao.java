package com;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class is used to persist a row in the {@link com.MenuFolder} table. The values are
 * bound in the order:
 * <ul>
 *  <li>Id</li>
 *  <li>parentId</li>
 *  <li>Name</li>
 *  <li>UserDefined</li>
 * </ul>
 *
 * Items linked to a folder are kept in a child table which is managed by a separate
 * gateway instance.
 */

public final class TreeNodeDao extends TableGateway implements RowMapper {
	/**
	 * Gateway for the child link table, named from this table's name plus "Item"; for a table
	 * "Menu" that is "MenuItem".
	 */
	private ItemGateway itemDao;
	private DatabaseManager idAllocator;
	private static Logger logger = Logger.getLogger(TreeNodeDao.class.getName());

	/**
	 * The DatabaseManager hands out new folder ids, keyed by this table's name.
	 */
	public TreeNodeDao(DatabaseManager macros, Connection conn, String tableName) {
	    super(conn, tableName);
	    
		this.idAllocator = macros;
		itemDao = new ItemGateway(conn, tableName + "Item");
	}
	
	/**
	 * Locate a folder by id.
	 * @param id folder id
	 * 
	 * @return {@link MenuFolder} instance
	 */
	public MenuFolder findById(int id) {
		// The cast holds because mapRow below always builds a MenuFolder.
		return (MenuFolder) selectOne(selectAllQuery() + "where Id=?", new Object[] {Integer.valueOf(id)}, this);
	}
	
	/**
	 * Locate the children for the given parent id
	 * @param parentId parent id
	 * @return a list of child menu folders
	 */
	public List findChildren(int parentId) {
		// Each list element is a MenuFolder built by mapRow.
		return selectList(selectAllQuery() + " where parentid=?", new Object[] {Integer.valueOf(parentId)}, this);
	}
	
	/**
	 * Return all the item ids associated with the given MenuFolder
	 * @param id MenuFolder id
	 * @return a list of item ids
	 */
	public List findItemIds(int id) {
		return itemDao.findItemIds(id);
	}
	
	/**
	 * Find all the menu ids associated with an item
	 * @param itemId id of item
	 * @return a list of menu ids
	 */
	public List findIdsByItem(int itemId)
	{
		return itemDao.findIdsByItem(itemId);
	}
	
	/**
	 * Delete a folder with the given id
	 * @param id folder 
	 */
	public void deleteById(int id) {
		// Only the folder row is deleted; links in the child table are left as they are.
		delete("where Id=?", new Object[] {Integer.valueOf(id)});
	}
	
	/**
	 * Insert a new menu folder
	 * @param folder folder to insert
	 */
	public void insert(MenuFolder folder) {
		// Any id already on the folder is overwritten; bindRow writes this allocated id to column
		// 1.
		folder.folderId  = idAllocator.nextId(tableName);
		insertRow(folder);
	}

	private void insertRow(MenuFolder folder) {
		insert(folder,this);
	}
	
	/**
	 * Update an existing menu folder
	 * @param folder folder to update
	 */
	public void update(MenuFolder folder) {
		// Update is a delete followed by an insert under the same folderId, so the row is absent
		// between the two calls. Links in the child table are not touched because they are keyed
		// by that same id.
		deleteById(folder.folderId);
		insertRow(folder);
	}
	
	/**
	 * Link an item to a menu folder unless the link already exists
	 * @param folderId menu folder id
	 * @param itemId item id
	 * @return true if a new link was inserted, false if the item was already linked
	 */
	public boolean addItem(int folderId, int itemId) {
		return itemDao.addItem(folderId, itemId);
	}

	/**
	 * Delete the link between an item and the given menu folder
	 * @param folderId menu folder id
	 * @param itemId item id 
	 */
	public void deleteItem(int folderId, int itemId) {
		itemDao.deleteItem(folderId, itemId);
	}

	/**
	 * This method converts the fields from the given result set row to a {@link com.MenuFolder} instance.
	 */
	public Object mapRow(ResultSet rs) throws SQLException {
		// Columns are read by position (1 = Id, 2 = parentId, 3 = Name, 4 = UserDefined), so the
		// select column order must match.
		MenuFolder folder = new MenuFolder();
		folder.folderId = rs.getInt(1);
		folder.parentId = rs.getInt(2);
		folder.name = rs.getString(3);
		folder.userDefined = rs.getBoolean(4);	
		return folder;
	}
	

	/**
	 * This method binds the fields of the {@link com.MenuFolder} instance to the given prepared statement
	 */
	public void bindRow(Object obj, PreparedStatement prepareStatement) throws SQLException {
		MenuFolder folder = (MenuFolder) obj;
		// Parameter indexes follow the same column order as mapRow; the insert statement must list
		// its columns in this order.
		prepareStatement.setInt(1,folder.folderId);
		prepareStatement.setInt(2, folder.parentId);
		prepareStatement.setString(3, folder.name);
		prepareStatement.setBoolean(4, folder.userDefined);	
	}

    /**
     * Removes the item's link from every folder; the folder rows stay.
     */
    public void deleteByItemId(int itemId) {
      itemDao.deleteByItemId(itemId);
    }

	/**
	 * Maps rows in the child table to item ids
	 */
    private static final class ItemGateway extends TableGateway {
		ItemGateway(Connection conn, String tableName) {
	         super(conn,tableName);
		}
		
		/**
		 * Return a list of item ids associated with the given menu folder id
		 * @param menuFolderId menu folder id
		 * @return a list of item ids
		 */
		public List findItemIds(int menuFolderId) {
			// Each row becomes an Integer item id. bindRow is empty because the id is passed in
			// the parameter array.
			return selectList("select itemId from " + tableName + " where id=?",
					new Object[] {Integer.valueOf(menuFolderId)},
					new RowMapper(){

						/**
						 * Convert a result set row into an integer item id
						 */
						public Object mapRow(ResultSet rs) throws SQLException {
							return Integer.valueOf(rs.getInt(1));
						}

						/**
						 * No binding required. The query parameters are passed separately
						 */
						public void bindRow(Object obj,PreparedStatement prepareStatement) throws SQLException {
						}});
		}
		
		/**
		 * Return a list of {@link com.MenuFolder} ids associated with the given item id
		 * @param itemId item id
		 * @return a list of menu folder ids
		 */
		public List findIdsByItem(int itemId) {
			// Each row becomes an Integer folder id, from every folder that links this item.
			return selectList("select id from " + tableName + "  where itemid=?",
					new Object[] {Integer.valueOf(itemId)},
					new RowMapper(){

						/**
						 * Convert a result set row into an integer menu folder id
						 */
						public Object mapRow(ResultSet rs) throws SQLException {
							return Integer.valueOf(rs.getInt(1));
						}

						/**
						 * No binding required. The query parameters are passed separately
						 */
						public void bindRow(Object obj,PreparedStatement prepareStatement) throws SQLException {
						}});
		}

		/**
		 * Delete a menu item and its linked item id
		 */
		public void deleteItem(int id, int itemId) {
			super.delete("where id=? and itemid=?", new Object[] {Integer.valueOf(id), Integer.valueOf(itemId)});
		}
		
		/**
		 * Deletes every link row for the item, whatever the folder.
		 */
		public void deleteByItemId(int itemId)
		{
			super.delete("where itemid=?", new Object[] { Integer.valueOf(itemId)});
		}

		/**
		 * Insert the link between the menu id and the item id unless it already exists.
		 * Return true if a link was inserted.
		 */
		public boolean addItem(int menuId, int itemId) {
			// The existence check and the insert are two separate statements, so an existing pair
			// is never inserted a second time through this method.
			if (exists(selectAllQuery() + "where id=? and itemid=?",
					new Object[] {Integer.valueOf(menuId), Integer.valueOf(itemId)}))
				return false;
			
			// The "dummy" object only satisfies the insert signature; bindRow ignores it and binds
			// the captured menuId and itemId as parameters 1 and 2.
			super.insert("dummy",new RowMapper(){

				public Object mapRow(ResultSet rs) throws SQLException {
					return null;
				}

				/**
				 * Bind the given menu and item id's
				 */
				public void bindRow(Object obj, PreparedStatement prepareStatement) throws SQLException {
					prepareStatement.setInt(1, menuId);
					prepareStatement.setInt(2, itemId);	
				}});
			
			return true;
		}
	}
}
