/*
 * Dialog that rebuilds or erases the food favorites and food usage stores from diary history. The
 * constructor saves the open day and takes three stores from the database. initialize then builds
 * the spinners and buttons, lays them out in two titled sections and wires each button to one
 * public method. The clear methods confirm, empty a store and notify listeners. The load methods
 * turn a spinner value into a window ending now, ask the diary store for per-food counts over that
 * window, write the counts to favorites or usage, and then notify listeners.
 */
package com;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public final class ManageFoodFavoritesDialog extends CloseHelpDialog
{
  /**
   * The day is saved before the diary store is taken, so the open day is written out before any
   * counts are read from it.
   */
  public ManageFoodFavoritesDialog(Frame frame)
  {
    super(frame, "Manage Favorites", true);
    setResizable(false);
    DayController dayController = ServiceLocator.getDayController();
    dayController.saveDay();
    foodUsageStore = ServiceLocator.getDatabase().getDay();
    favoritesTable = ServiceLocator.getDatabase().getFoodFavorites();
    usageTable = ServiceLocator.getDatabase().getFoodUsage();
    initialize();
  }

  /**
   * The controls must exist before layoutControls and addListeners run, because both use the
   * button and spinner fields.
   */
  private void initialize()
  {
    enableHelp("ManageFoodFavoritesDialog", ServiceLocator.getMainFrame().getHelpBroker());
    createControls();
    layoutControls();
    addListeners();
  }

  private void createControls()
  {
    clearFavoritesButton = new JButton("Clear");
    clearUsageButton = new JButton("Clear");
    loadFavoritesButton = new JButton("Load");
    loadUsageButton = new JButton("Load");
    // Spinner models take (value, minimum, maximum, step). Favorites look back 60 days by default
    // in steps of 10, the usage threshold starts at 3, and the usage window starts at 365 days.
    // All three are bounded to 1 through 9999.
    favoritesDaysSpinner = new JSpinner(new SpinnerNumberModel(60, 1, 9999, 10));
    usageTimesSpinner = new JSpinner(new SpinnerNumberModel(3, 1, 9999, 1));
    usageDaysSpinner = new JSpinner(new SpinnerNumberModel(365, 1, 9999, 10));
  }

  private void layoutControls()
  {
    FormPanel formPanel;
    (formPanel = new FormPanel()).openSection(new GridConstraints().withFill(1).withWeight(1, 1)).setBorder(new TitledBorder("Favorites"));
    formPanel.openSection(new GridConstraints().withFill(2).withWeightX(1));
    formPanel.addLabel("Load from last:");
    formPanel.add(favoritesDaysSpinner);
    formPanel.addLabel("days");
    formPanel.nextRow();
    formPanel.addLabel("Where usage greater than:");
    formPanel.add(usageTimesSpinner);
    formPanel.addLabel("times");
    formPanel.addFill(1.0D, 0.0D);
    formPanel.closeSection();
    formPanel.nextRow();
    formPanel.openSection(new GridConstraints().withFill(2));
    formPanel.addFill(1.0D, 0.0D);
    formPanel.add(loadFavoritesButton);
    formPanel.add(clearFavoritesButton);
    formPanel.closeSection();
    formPanel.closeSection();
    formPanel.nextRow();
    formPanel.openSection(new GridConstraints().withFill(1).withWeight(1, 1)).setBorder(new TitledBorder("Usage"));
    formPanel.openSection(new GridConstraints().withFill(2).withWeightX(1));
    formPanel.addLabel("Load from last:");
    formPanel.add(usageDaysSpinner);
    formPanel.addLabel("days");
    formPanel.addFill(1.0D, 0.0D);
    formPanel.closeSection();
    formPanel.nextRow();
    formPanel.openSection(new GridConstraints().withFill(2));
    formPanel.addFill(1.0D, 0.0D);
    formPanel.add(loadUsageButton);
    formPanel.add(clearUsageButton);
    formPanel.closeSection();
    formPanel.closeSection();
    // pack runs after the panel is added, so the dialog is sized to this layout.
    panel = formPanel;
    centerOnShow = true;
    contentPanel.add(panel);
    pack();
  }

  private void addListeners()
  {
    clearFavoritesButton.addActionListener(new ActionListener()
    {
      // clearFavorites confirms, then calls favoritesTable.clearAll.
      public final void actionPerformed(ActionEvent actionEvent)
      {
        clearFavorites();
      }

    });
    clearUsageButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent actionEvent)
      {
        clearUsage();
      }

    });
    loadFavoritesButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent actionEvent)
      {
        loadFavorites();
      }

    });
    loadUsageButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent actionEvent)
      {
        loadUsage();
      }

    });
  }

  /**
   * Does nothing when the user declines. Otherwise it empties the favorites and notifies listeners
   * with a ValueWrapper2 whose source is this dialog.
   */
  public final void clearFavorites()
  {
    boolean b = ChartUtils.confirm(this, "Confirm delete of all food favorites");
    if (b)
    {
      favoritesTable.clearAll();
      ServiceLocator.getListenerRegistry().notifyListeners(new ValueWrapper2(this));
    }
  }

  public final void clearUsage()
  {
    boolean b = ChartUtils.confirm(this, "Confirm delete of all food usage information");
    if (b)
    {
      usageTable.clearAll();
      ServiceLocator.getListenerRegistry().notifyListeners(new ValueWrapper2(this));
    }
  }

  /**
   * Counts foods over the window from favDays days ago to now. Each food whose count exceeds the
   * threshold is added to the favorites.
   */
  public final void loadFavorites()
  {
    try
    {
      // The finally block restores the default cursor even if reading counts or adding a favorite
      // throws.
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      int favDays = ((Number) favoritesDaysSpinner.getValue()).intValue();
      int usageTimes = ((Number) usageTimesSpinner.getValue()).intValue();
      Calendar calendar = Calendar.getInstance();
      Date day2 = calendar.getTime();
      // With favDays 60, day1 is exactly 60 calendar days before now at the same clock time, and
      // day2 is now.
      calendar.add(Calendar.DAY_OF_MONTH, -favDays);
      Date day1 = calendar.getTime();
      Map foodCountMap = foodUsageStore.foodCounts(day1, day2);
      // Keys are boxed food ids. Each value is a SortableItem whose count field is compared with
      // the threshold.
      for (Iterator iterator = foodCountMap.keySet().iterator(); iterator.hasNext(); )
      {
        Integer food = (Integer) iterator.next();
        SortableItem item = (SortableItem) foodCountMap.get(food);
        // The test is >, so with a threshold of 3 a food counted exactly 3 times is not added.
        if (item.count > usageTimes)
        {
          favoritesTable.addItem(item);
        }
      }
    } finally
    {
      setCursor(Cursor.getDefaultCursor());
    }
    // This call sits outside the try, so listeners are notified only when the load finished
    // without throwing.
    ServiceLocator.getListenerRegistry().notifyListeners(new ValueWrapper2(this));
  }

  public final void loadUsage()
  {
    Map foodCountMap;
    try
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Only the day window applies to usage. The times spinner is not read here.
      int usageDays = ((Number) usageDaysSpinner.getValue()).intValue();
      Calendar calendar = Calendar.getInstance();
      Date day2 = calendar.getTime();
      calendar.add(Calendar.DAY_OF_MONTH, -usageDays);
      Date day1 = calendar.getTime();
      foodCountMap = foodUsageStore.foodCounts(day1, day2);
      // Clearing first means foods not counted in the new window keep no old count. Afterwards,
      // only foods in the map receive a count through setCount.
      usageTable.clearAll();
      for (Iterator iterator = foodCountMap.keySet().iterator(); iterator.hasNext(); )
      {
        int foodId = ((Integer) iterator.next()).intValue();
        // The id was unboxed above, so it is boxed again to look up its SortableItem.
        SortableItem usageCount = (SortableItem) foodCountMap.get(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(foodId));
        usageTable.setCount(foodId, usageCount.count);
      }
    } finally
    {
      setCursor(Cursor.getDefaultCursor());
    }
    ServiceLocator.getListenerRegistry().notifyListeners(new ValueWrapper2(this));
  }

  private JButton clearFavoritesButton;

  private JButton clearUsageButton;

  private JButton loadFavoritesButton;

  private JButton loadUsageButton;

  private JSpinner favoritesDaysSpinner;

  private JSpinner usageTimesSpinner;

  private JSpinner usageDaysSpinner;

  private FormPanel panel;

  private DiaryDao foodUsageStore;

  private NamedItemDao favoritesTable;

  private RefCountCache usageTable;

  private static final Logger logger = Logger.getLogger(ManageFoodFavoritesDialog.class.getName());

}
