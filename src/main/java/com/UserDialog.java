/*
 * The constructor creates controls, lays them out, attaches listeners and then loads the users, in
 * that order. Each later step needs the controls to exist, and the final load sets the first
 * enabled state of the buttons. Every action that changes data reloads the whole list from the
 * database and selects the affected user again by id. The Edit, Delete and Select buttons are
 * enabled only while a user is selected.
 */
package com;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the users. New and Edit open EditUserDialog (which holds the trial's one-user limit), Delete
 * removes a user with all of the user's days, Select makes a user the current one.
 */
public final class UserDialog extends CloseHelpDialog
{
  /**
   * Holds UserProfile objects. The cell renderer shows only their names.
   */
  private ClickableList userList;
  private JButton newButton;
  private JButton editButton;
  private JButton deleteButton;
  private JButton selectButton;

  public UserDialog(Frame frame)
  {
    super(frame, "Users", true);
    enableHelp("UserDialog", ServiceLocator.getMainFrame().getHelpBroker());
    createControls();
    layoutControls();
    addListeners();
    // The current profile starts out selected.
    loadUsers(ServiceLocator.getDayController().getProfileId());
  }

  private void createControls()
  {
    userList = new ClickableList();
    // Single selection means getSelectedValue is the one user that Edit, Delete and Select act on.
    userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    newButton = new JButton("New...");
    editButton = new JButton("Edit...");
    deleteButton = new JButton("Delete...");
    selectButton = new JButton("Select");
  }

  private void layoutControls()
  {
    JScrollPane scrollPane = new JScrollPane(userList);
    scrollPane.setPreferredSize(new Dimension(250, 200));
    FormPanel form = new FormPanel();
    form.addComponent(scrollPane, new GridConstraints().withFill(1).withWeight(1, 1));
    form.openSection(new GridConstraints().withFill(1));
    form.addComponent(newButton, new GridConstraints().withFill(2));
    form.nextRow();
    form.addComponent(editButton, new GridConstraints().withFill(2));
    form.nextRow();
    form.addComponent(deleteButton, new GridConstraints().withFill(2));
    form.nextRow();
    form.addComponent(selectButton, new GridConstraints().withFill(2));
    form.nextRow();
    form.addFill(0.0D, 1.0D);
    form.closeSection();
    contentPanel.add(form);
    centerOnShow = true;
    pack();
  }

  private void addListeners()
  {
    newButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        newUser();
      }
    });
    editButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        editUser();
      }
    });
    deleteButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        deleteUser();
      }
    });
    selectButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        selectUser();
      }
    });
    // Double-clicking a user opens Edit, and popup clicks do nothing.
    userList.addClickListener(new ItemSelectionListener()
    {
      public final void onPopup(CellClickEvent event)
      {
      }

      public final void onDoubleClick(CellClickEvent event)
      {
        editUser();
      }
    });
    userList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public final void valueChanged(ListSelectionEvent event)
      {
        updateButtonStates();
      }
    });
    userList.setCellRenderer(new DefaultListCellRenderer()
    {
      public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        // Passing the name rather than the object makes the list show the name. The cast relies on
        // loadUsers filling the list only with UserProfile objects.
        return super.getListCellRendererComponent(list, ((UserProfile)value).name, index, isSelected, cellHasFocus);
      }
    });
  }

  /**
   * Reloads the list and selects the user with the given id.
   */
  private void loadUsers(int selectedId)
  {
    List users = ServiceLocator.getDatabase().getUser().findAll();
    userList.setListData(users.toArray());
    // If no user has selectedId, nothing is selected and the buttons end up disabled. If two users
    // share the id, the later one stays selected.
    for (int i = 0; i < users.size(); i++)
    {
      if (((UserProfile)users.get(i)).id == selectedId)
        userList.setSelectedIndex(i);
    }
    // Called directly so the buttons match the selection even when no selection event fired.
    updateButtonStates();
  }

  private void updateButtonStates()
  {
    boolean selected = userList.getSelectedIndex() != -1;
    editButton.setEnabled(selected);
    deleteButton.setEnabled(selected);
    selectButton.setEnabled(selected);
  }

  private UserProfile getSelectedUser()
  {
    return (UserProfile)userList.getSelectedValue();
  }

  public final void newUser()
  {
    UserProfile user = new UserProfile();
    EditUserDialog dialog = new EditUserDialog(this, user, "New User");
    dialog.setVisible(true);
    // The list is reloaded only when the dialog reports 0. The id is read from the object after
    // the dialog closes, so it selects whatever id the dialog left on it.
    if (dialog.result == 0)
      loadUsers(user.id);
  }

  public final void editUser()
  {
    UserProfile user = getSelectedUser();
    if (user != null)
    {
      EditUserDialog dialog = new EditUserDialog(this, user, "Edit User");
      dialog.setVisible(true);
      // Reloads so a changed name shows, and the same user stays selected.
      if (dialog.result == 0)
        loadUsers(user.id);
    }
  }

  /**
   * The current user cannot be deleted; any other user is deleted with all of the user's days
   * after confirmation.
   */
  public final void deleteUser()
  {
    UserProfile user = getSelectedUser();
    if (user == null)
      return;
    // Compares with the current profile id, so the active user is refused before any confirmation
    // is shown.
    if (user.id == ServiceLocator.getDayController().getProfileId())
    {
      ChartUtils.showWarning(this, "The current user cannot be deleted. Select another user first.");
      return;
    }
    if (ChartUtils.confirm(this, "Delete user '" + user.name + "' and all of this user's diary entries?"))
    {
      // Days are deleted before the user row. A failure between the two calls leaves a user with
      // fewer days, never days whose user is gone.
      ServiceLocator.getDatabase().getDay().deleteForUser(user.id);
      ServiceLocator.getDatabase().getUser().deleteById(user.id);
      // Reselects the current user, who can never be the one just deleted.
      loadUsers(ServiceLocator.getDayController().getProfileId());
    }
  }

  /**
   * Makes the selected user the current one and closes the dialog.
   */
  public final void selectUser()
  {
    UserProfile user = getSelectedUser();
    if (user != null)
    {
      // setProfileId runs only when the selection differs from the current user. The dialog closes
      // in either case.
      if (user.id != ServiceLocator.getDayController().getProfileId())
        ServiceLocator.getDayController().setProfileId(user.id);
      closeDialog();
    }
  }
}
