/*
 * Builds an options form for picking foods and report sections, then renders an HTML detail report
 * for each picked food. buildLayout creates the picker, the selection buttons and four section
 * check boxes, and calls createOptionsPanel, which fills the shared foods list from the food
 * store. loadFromXml uses that list to turn stored ids back into picker selections, so the layout
 * must exist before options are loaded. save loads the row templates and resets output and style
 * through updateEnabledState. It then appends a food section plus the chosen nutrient, portion and
 * notes blocks for each picked food, and wraps the result in the REPORT template.
 */
package com.zaldavik.view.report;

import com.DefaultSettings;
import com.FormPanel;
import com.GridConstraints;
import com.CheckBoxList;
import com.ChartUtils;
import com.Food2;
import com.FoodEntry;
import com.FoodGroupDao;
import com.ItemStore2;
import com.ItemTable;
import com.MoveableListPanel2;
import com.NamedEntity;
import com.Nutrient;
import com.NutrientValues;
import com.PreferenceManager;
import com.ServiceLocator;
import com.UnitConversion;
import com.zaldavik.view.HTMLReportView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.dom4j.Element;

public class FoodDetailReport extends HTMLReport {
	
	/**
	 * Holds the checkable food list; its getValues supplies the foods that save reports on and
	 * that writeXml stores.
	 */
	private MoveableListPanel2 foodPicker;
	/**
	 * Every food the store returned when the options panel was built; loadFromXml matches stored
	 * ids only against this list.
	 */
	private List foods;
	/**
	 * Rebuilt on each loadFromXml from the stored ids found in foods, then handed to the picker as
	 * its selection.
	 */
	private List selectedFoods;
	private JButton selectAllButton;
	private JButton selectRecipesButton;
	private JButton selectNoneButton;
	private JCheckBox ingredientsBox;
	private JCheckBox nutrientsBox;
	private JCheckBox portionsBox;
	private JCheckBox notesBox;
	
	public final void buildLayout() {
		foodPicker = new MoveableListPanel2();
		
		selectAllButton = new JButton("Select All");
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});
		
		selectRecipesButton = new JButton("Select Recipes");
		selectRecipesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectRecipes();
			}
		});
		
		selectNoneButton = new JButton("Select None");
		selectNoneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectNone();
			}
		});
		
		

		ingredientsBox = new JCheckBox("Ingredients");
		nutrientsBox = new JCheckBox("Nutrients");
		portionsBox = new JCheckBox("Portions");
		notesBox = new JCheckBox("Notes");
		
		// All four sections start checked, so a report loaded without stored options shows every
		// section.
		ingredientsBox.setSelected(true);
		nutrientsBox.setSelected(true);
		portionsBox.setSelected(true);
		notesBox.setSelected(true);
		
		FormPanel panel = new FormPanel();
		panel.setBorder(new EmptyBorder(5,5,5,0));
		panel.addLabel("Name:");
		panel.addComponent(nameField, new GridConstraints().withFill(2).withWeightX(1));
		panel.nextRow();
		
		// The outer section holds the picker and its buttons on the left and the section check
		// boxes on the right.
		panel.openSection(new GridConstraints().withGridWidth(0).withWeight(1,1).withFill(1));
		{
			panel.openSection(new GridConstraints().withWeight(1,1).withFill(1));
			panel.addComponent(createOptionsPanel(), new GridConstraints().withWeight(1,1).withFill(1));
			panel.nextRow();
			panel.openSection(new GridConstraints().withGridWidth(0));

			panel.add(selectAllButton);
			panel.add(selectRecipesButton);
			panel.add(selectNoneButton);
			
			panel.closeSection();
			
			panel.closeSection();
		}
		{
			// openSection returns the nested panel so its border can be set; components are still
			// added through panel while the section is open.
			FormPanel boxes = panel.openSection(new GridConstraints().withAnchor(18));
			boxes.setBorder(new EmptyBorder(0,10,0,10));
			panel.add(ingredientsBox);
			panel.nextRow();
			panel.add(nutrientsBox);
			panel.nextRow();
			panel.add(portionsBox);
			panel.nextRow();
			panel.add(notesBox);
			panel.closeSection();
		}
		panel.closeSection();
		
		// The whole form scrolls as one unit, and both the pane and its viewport are made
		// non-opaque so the parent background shows through.
		JScrollPane scroller = new JScrollPane(panel);
		scroller.setBorder(null);
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);
		setLayout(new BorderLayout());
		add(scroller, BorderLayout.CENTER);
	}
	
	public final void selectNone() {
		CheckBoxList list = foodPicker.list;
		list.clearChecked();
	}

	/**
	 * Clears every check first, then checks only foods whose ingredient list is non-empty, so
	 * plain foods end up unchecked.
	 */
	public final void selectRecipes() {
		CheckBoxList list = foodPicker.list;
		list.clearChecked();
		for(int i=0; i<list.getModel().getSize(); i++) {
			Food2 item = ((Food2)list.getModel().getElementAt(i));
			if (item.ingredients.size() > 0) {
				list.setCheckedAt(i, true);
			}
		}
	}

	/**
	 * Clearing before checking every row leaves each index from 0 to size-1 checked.
	 */
	public final void selectAll() {
		CheckBoxList list = foodPicker.list;
		list.clearChecked();
		for(int i=0; i<list.getModel().getSize(); i++) {
			list.setCheckedAt(i, true);
		}
	}

	/**
	 * Reads every id from the food store and keeps only ids that resolve to an item; the picker
	 * starts with an empty selection and shows ten rows before scrolling.
	 */
	public final Component createOptionsPanel() {
		ItemStore2 manager = ServiceLocator.getDatabase().getFood();
		List ids = manager.getItems();
		foods = new ArrayList();
		for (Iterator i = ids.iterator(); i.hasNext();) {
			int id = ((Integer)i.next()).intValue();
			Food2 item = manager.getItem(id);
			if (item != null) {
				foods.add(item);
			}
		}
		foodPicker.setItems(new ArrayList(), foods);
		foodPicker.list.setVisibleRowCount(10);
		return foodPicker;
	}
	
	public final void save(Object host) {
		super.save(host);
		// The description is emptied, so the REPORT template gets no description text for this
		// report.
		description = "";
		String report = "";
		
		try {
			// The row templates must be loaded and updateEnabledState must run before any append2,
			// since it creates the output buffer and the style.
			helper.loadResource("/resources/FoodDetailReport.html");
			updateEnabledState();
			Object[] values = foodPicker.getValues();
			ItemStore2 manager = ServiceLocator.getDatabase().getFood();
			List ids = manager.getItems();
			for (int i1 = 0, values_length = values.length; i1 < values_length; i1++) {
				Object o = ((Object[]) values)[i1];
				Food2 orig = (Food2)o;
				// Each picked food is fetched again by id so the report uses the store's current
				// data; foods the store no longer returns are skipped.
				Food2 item = manager.getItem(orig.id);
				if (item == null) {
					continue;
				}
				
				// The section boxes are read on each pass, so every food follows the current state
				// of the form.
				boolean ingredients = ingredientsBox.isSelected();
				boolean nutrients = nutrientsBox.isSelected();
				boolean portions = portionsBox.isSelected();
				boolean notes = notesBox.isSelected();
				
				// The food header is always written; the ingredients flag only decides whether its
				// ingredient table follows.
				addFoodSection(item, ingredients);
				if (nutrients) {
					addNutrients(item);
				}
				if (portions) {
					addPortions(item);
				}
				if (notes) {
					addNotes(item);
				}
				
				
			}
			report = template.getMessage("REPORT", style, reportDefinition.name, description, output.toString());
		}
		catch (Exception e) {
			// On an exception the trace is printed and report keeps whatever value it had, which
			// is empty unless the REPORT message was already formed.
			e.printStackTrace();
		}
		((HTMLReportView)host).showHtml(report);
	}
	
	private void addNotes(Food2 item) {
		// Notes are written only when non-empty, and newlines become br tags so line breaks
		// survive in the HTML.
		if (item.notes.length() > 0) {
			String notes = item.notes.replace("\n", "<br>");
			append2("NOTES", notes);
		}
	}

	/**
	 * Writes the FOOD header row with name, quantity, unit and group name. When asked and the food
	 * has ingredients, it adds a table with one row per ingredient and a Totals row.
	 */
	private void addFoodSection(Food2 item, boolean withIngredients) {
		PreferenceManager manager = ServiceLocator.getPreferenceManager();
		// All three column loops below start at index 2, so the first two preference entries never
		// produce nutrient columns here; for columns {a, b, 5, 9} the table gets columns for
		// nutrient ids 5 and 9.
		int[] columns = (int[])manager.getPreference(DefaultSettings.foodViewColumns);
		FoodGroupDao table = ServiceLocator.getDatabase().getFoodGroup();
		// A non-breaking space keeps the group cell filled when the food's group id has no match.
		String group = "&nbsp;";
		NamedEntity named = table.findById(item.foodGroup);
		if (named != null) {
			group = named.name;
		}
		append2("FOOD", new Object[] { item.name, String.valueOf(item.qty), item.unit, group });
		if (withIngredients && item.ingredients.size() > 0) {
			append2("FOODLISTSTART");
			append2("FOODLISTHEADERSTART");
			append2("FOODLISTHEADERCOL1", "Ingredients");
			append2("FOODLISTHEADERCOL2", "Quantity");
			// Header cells take nutrient name and unit by id, in the same order as the detail and
			// total cells below, so the columns line up.
			for (int i = 2; i < columns.length; i++) {
				int column = columns[i];
				Nutrient nutrient = ServiceLocator.getDatabase().getNutrient().findById(column);
				append2("FOODLISTHEADERCOL3", nutrient.name + "<br>(" + nutrient.unit.name + ")");
			}
			append2("FOODLISTHEADEREND");
			
			for (Iterator i = item.ingredients.iterator(); i.hasNext();) {
				FoodEntry line = (FoodEntry)i.next();
				append2("FOODLISTDETAILSTART");
				append2("FOODLISTDETAILCOL1", "&nbsp;&nbsp;&nbsp;" + line.name);
				// An ingredient quantity equal to -998 prints a blank cell instead of a number.
				if (line.qty == -998) {
					append2("FOODLISTDETAILCOL2", "&nbsp;");
				}
				else {
					append2("FOODLISTDETAILCOL2", ChartUtils.formatValue(line.qty, "%s") + " " + line.unit);
				}
				for (int j = 2; j < columns.length; j++) {
					int column = columns[j];
					float value = line.nutrients.getValue(column);
					append2("FOODLISTDETAILCOL3", ChartUtils.formatValue(value, "%.1f"));
				}
				append2("FOODLISTDETAILEND");
			}
			// Totals come from the food's own nutrient values, not from a sum of the ingredient
			// rows above.
			NutrientValues values = item.nutrientValues;
			append2("FOODLISTTOTALSTART", "Totals");
			for (int i = 2; i < columns.length; i++) {
				float value = values.getValue(columns[i]);
				append2("FOODLISTTOTALCOL", ChartUtils.formatValue(value, "%.1f"));
			}
			append2("FOODLISTTOTALEND");
			append2("FOODLISTEND");
		}
	}

	/**
	 * Splits all nutrient values into three side-by-side subtables of rowsPerColumn rows each,
	 * walking nutrient ids from 0 upward with one index shared across subtables.
	 */
	private void addNutrients(Food2 item) {
		append2("NUTRIENTSTART");
		
		int subTables = 3;
		// This is the nutrient count divided by three, rounded up: for 10 nutrients it is 3 + 1 =
		// 4, so the subtables hold 4, 4 and 2 rows.
		int rowsPerColumn = (NutrientValues.getSize() / subTables) + 
			(NutrientValues.getSize() % subTables == 0 ? 0 : 1);
		int index = 0;
		NutrientValues values = item.nutrientValues;
		ItemTable table = ServiceLocator.getDatabase().getNutrient();
		for (int i = 0; i < subTables; i++) {
			append2("NUTRIENTSUBTABLE");
			// The index bound stops the last subtable early once every nutrient has been written.
			for (int j = 0; j < rowsPerColumn && index < NutrientValues.getSize(); j++) {
				Nutrient nutrient = table.findById(index);
				float value = values.getValue(index);
				String formatted = "&nbsp;";
				// A value of -998 prints a blank cell.
				if (value != -998) {
					formatted = ChartUtils.formatValue(value, "%s");
				}
				// Rows alternate templates, with even j (the first, third and later odd-numbered
				// rows) using NUTRIENTLINEODD; j restarts at 0 in each subtable.
				if (j % 2 == 0) {
					append2("NUTRIENTLINEODD", nutrient.name, formatted, nutrient.unit.name);
				}
				else {
					append2("NUTRIENTLINEEVEN", nutrient.name, formatted, nutrient.unit.name);
				}
				index ++;
			}
			append2("NUTRIENTSUBTABLEEND");
		}
		append2("NUTRIENTEND");
	}
	
	/**
	 * The portion block is skipped when the food has no portions; each conversion prints as
	 * from-quantity and unit followed by to-quantity and unit.
	 */
	private void addPortions(Food2 item) {
		if (item.portions.size() > 0) {
			append2("PORTIONSTART");
			List portions = item.portions;
			for (Iterator i = portions.iterator(); i.hasNext();) {
				UnitConversion conversion = (UnitConversion)i.next();
				String from = ChartUtils.formatValue(conversion.fromQty, "%s");
				String to = ChartUtils.formatValue(conversion.toQty, "%s");
				append2("PORTIONLINE", from, conversion.fromUnit, to, conversion.toUnit);
			}
			append2("PORTIONEND");
		}
	}	
	
	/**
	 * Expects createOptionsPanel to have filled foods. Each Option text must parse as an int, or
	 * parseInt throws out of the method, and ids with no match in foods are dropped.
	 */
	public final void loadFromXml(Element root) throws Exception {
		super.loadFromXml(root);
		
		// updating stays true while the controls are set from the stored options and is cleared
		// after the picker gets its selection.
		updating = true;
		selectedFoods = new ArrayList();
		Element optionRoot = root.element("Options");
		if (optionRoot != null) {
			List recipeList = optionRoot.elements("Option");
			for (Iterator i = recipeList.iterator(); i.hasNext();) {
				Element recipeElement = (Element)i.next();
				String text = recipeElement.getText();
				int recipeID = Integer.parseInt(text);
				for(int j=0; j<foods.size(); j++) {
					Food2 item = (Food2) foods.get(j);
					if (item.id == recipeID) {
						selectedFoods.add(item);
					}
				}
			}
			
			// Each Show element is optional; a missing one leaves its box as it was, and any text
			// other than true (ignoring case) unchecks it.
			Element include = optionRoot.element("ShowIngredients");
			if (include != null) {
				String boolString = include.getText();
				ingredientsBox.setSelected(Boolean.parseBoolean(boolString));
			}
			Element nutrients = optionRoot.element("ShowNutrients");
			if (nutrients != null) {
				String boolString = nutrients.getText();
				nutrientsBox.setSelected(Boolean.parseBoolean(boolString));
			}
			Element portions = optionRoot.element("ShowPortions");
			if (portions != null) {
				String boolString = portions.getText();
				portionsBox.setSelected(Boolean.parseBoolean(boolString));
			}
			Element notes = optionRoot.element("ShowNotes");
			if (notes != null) {
				String boolString = notes.getText();
				notesBox.setSelected(Boolean.parseBoolean(boolString));
			}
		}
		// The picker is reset even when Options is absent, which leaves nothing picked.
		foodPicker.setItems(selectedFoods, foods);
		updating = false;
	}
	
	/**
	 * Writes one Option element per picked food holding its id, then the four box states as true
	 * or false, in the shape loadFromXml reads back.
	 */
	public final void writeXml(Element root) throws Exception {
		super.writeXml(root);
		
		Element optionRoot = root.addElement("Options");
		Object[] values = foodPicker.getValues();
		for (int i = 0, values_length = values.length; i < values_length; i++) {
			Food2 item = (Food2)values[i];
			Element recipeElement = optionRoot.addElement("Option");
			recipeElement.setText(String.valueOf(item.id));
		}
		boolean include = ingredientsBox.isSelected();
		optionRoot.addElement("ShowIngredients").setText(new Boolean(include).toString());
		boolean nutrients = nutrientsBox.isSelected();
		optionRoot.addElement("ShowNutrients").setText(new Boolean(nutrients).toString());
		boolean portions = portionsBox.isSelected();
		optionRoot.addElement("ShowPortions").setText(new Boolean(portions).toString());
		boolean notes = notesBox.isSelected();
		optionRoot.addElement("ShowNotes").setText(new Boolean(notes).toString());
	}
}
