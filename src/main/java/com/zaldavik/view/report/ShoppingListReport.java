/*
 * Builds an HTML shopping list of everything eaten in the selected date range, for the current
 * profile or for every user. save clears the ingredients map and calls visitDays, and each
 * onSelection call feeds the day's food lines to addItem. addItem expands recipes into scaled
 * ingredients and folds each line into an ItemTotal keyed by food name, converting to grams or
 * millilitres where a ratio exists. save then sorts the totals by food group and name and writes
 * one table row per item and unit, showing converted amounts and the chosen nutrients.
 * createOptionsPanel must run first, since save, loadFromXml and writeXml use the widgets and
 * nutrient list it creates.
 */
package com.zaldavik.view.report;

import com.AggregateType;
import com.ServiceLocator;
import com.DailyJournal;
import com.DateSelectionListener;
import com.ChartUtils;
import com.EntryPair;
import com.FoodEntry;
import com.FoodUnit;
import com.FoodGroupDao;
import com.FormPanel;
import com.ValueSource;
import com.Food2;
import com.GridConstraints;
import com.ItemStore2;
import com.MeasureType;
import com.MoveableListPanel2;
import com.NamedEntity;
import com.NutrientColumn;
import com.StandardUnitDao;
import com.TimeScale;
import com.UserDao;
import com.UserProfile;
import com.zaldavik.view.HTMLReportView;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import org.dom4j.Element;

public class ShoppingListReport extends HTMLReport implements DateSelectionListener {
	private MoveableListPanel2 nutrientList;
	/**
	 * Every NutrientColumn from the menu registry, filled in createOptionsPanel; loadFromXml
	 * matches saved keys against it.
	 */
	private List nutrients;
	private List selectedNutrients;

	private JRadioButton thisUserButton;
	private JRadioButton allUsersButton;
	private boolean allUsers;
	
	/**
	 * Names of the recipes currently being expanded, reset for each day, so that a recipe
	 * containing itself cannot expand forever.
	 */
	private Set visitedGroups;
	/**
	 * Maps ingredient name to ItemTotal; it is rebuilt on each save and filled through the
	 * listener calls.
	 */
	private Map ingredients;

    public Component createOptionsPanel() {
		FormPanel panel = new FormPanel();
		ButtonGroup group;

		nutrientList = new MoveableListPanel2();
		List items = ServiceLocator.getMenuRegistry().getItems();
		nutrients = new ArrayList();

		for (Iterator i = items.iterator(); i.hasNext(); ) {
			ValueSource c = (ValueSource)i.next();
			
			if (c instanceof NutrientColumn) {
				nutrients.add(c);
			}
		}
		
        nutrientList.setItems(new ArrayList(), nutrients);
        nutrientList.list.setVisibleRowCount(6);
        // The first nutrient is checked so a new report has at least one column.
        nutrientList.setChecked(0, true);

        thisUserButton = new JRadioButton("this user");
        allUsersButton = new JRadioButton("all users");
        
        group = new ButtonGroup();
        group.add(allUsersButton);
        group.add(thisUserButton);
        group.setSelected(thisUserButton.getModel(), true);

        // Disabled because onDate ignores period boundaries, so the totals cover the whole range
        // whatever period is chosen.
        summaryCombo.setEnabled(false);

        panel.addComponent(nutrientList, new GridConstraints().withWeight(1, 1).withFill(1).withGridWidth(0));
        panel.nextRow();
        
        panel.beginColumn();        
		panel.add(thisUserButton);
		panel.add(allUsersButton);
		panel.closeSection();
		
		return panel;
	}

	public void save(Object output) {
		super.save(output);

		int i;
		NutrientColumn nutrient;
        Object[] columns;
        NamedEntity g;

		String html = "";
		
		ingredients = new HashMap();
		
		try {
			this.helper.loadResource("/resources/ShoppingListReport.html");

			updateEnabledState();

	        columns = (Object[])nutrientList.getValues();
	        
			List entries = new ArrayList();
			
			for (Iterator iter = Arrays.asList(columns).iterator(); iter.hasNext(); ) {
				nutrient = (NutrientColumn)iter.next();
				
				entries.add(new EntryPair(nutrient, AggregateType.AVERAGE));
			}
			
			// Each user's days are visited into the same ingredients map, so amounts from all
			// profiles add together.
			if (allUsersButton.isSelected()) {
				UserDao userTable = (ServiceLocator.getDatabase()).getUser();
				List users = userTable.findAll();
				
				UserProfile u;
				
				for (Iterator iter = users.iterator(); iter.hasNext(); ) {
					u = (UserProfile)iter.next();
					
					this.dateRangeCalculator.visitDays(ServiceLocator.getDatabase(), 
                            ServiceLocator.getDayController().getDay(), 
					u.id,
					(TimeScale)summaryCombo.getSelectedItem(), this);
				}
			} else {
				this.dateRangeCalculator.visitDays(ServiceLocator.getDatabase(), 
                        ServiceLocator.getDayController().getDay(), 
				ServiceLocator.getDayController().getProfileId(),
				(TimeScale)summaryCombo.getSelectedItem(), this);
			}
			
			List items = new ArrayList();
			
			for (Iterator iter = ingredients.values().iterator(); iter.hasNext(); ) {
				items.add(iter.next());
			}
			
			// ItemTotal orders by food group id and then by name, which the header logic below
			// relies on.
			Collections.sort(items);
			
			this.append2("TABLESTART");
			this.append2("HEADERSTART");

			for (i = 0; i < columns.length; ++i) {
				nutrient = (NutrientColumn)columns[i];

				this.append2("HEADERCOL", nutrient.getSubtitle() + 
                    "<br>(" + nutrient.getUnitName() + ")");		
			}
			
			this.append2("HEADEREND");

			// Starting at -1 makes the first item print a header unless its group id is -1. After
			// that, a header is printed only when the group changes.
			int lastGroup = -1;
        	FoodGroupDao foodTable = ServiceLocator.getDatabase().getFoodGroup();
			
            for (Iterator iter = items.iterator(); iter.hasNext(); ) {
	        	ItemTotal item = (ItemTotal)iter.next();

	        	if (item.foodGroupId != lastGroup) {
	        		g = foodTable.findById(item.foodGroupId);
	        		// The span is the nutrient column count plus the two values DETAILSTART takes,
	        		// the name and the amount.
	        		this.append2("FOODGROUPHEADER", Integer.valueOf(columns.length + 2), g.name);
	        		
	        		lastGroup = item.foodGroupId;
	        	}
	        	
	        	
	        	// Each unit key becomes its own row, so an item recorded both in grams and in a
	        	// unit with no ratio is listed twice.
	        	for (Iterator iter2 = item.amounts.keySet().iterator(); iter2.hasNext(); ) {
	        		String unitName = (String)iter2.next();
	        		FoodEntry entry = (FoodEntry)item.amounts.get(unitName);
	        		
	        		String s = "<b>" + ChartUtils.formatValue(entry.qty, ChartUtils.currentDecimalFormat()) 
	        			+ " " + unitName + "</b>";

	        		// Gram totals also list ounces, millilitres, cups and the item's recorded
	        		// original unit. Each extra part is dropped when formatAmount finds no ratio
	        		// or item.unit is null.
	        		if (unitName.equals(FoodUnit.gram.name)) {
	        			// also show the amount in the other units
	        			s += formatAmount(item.profile, unitName, FoodUnit.ounce.name, entry.qty);
	        			s += formatAmount(item.profile, unitName, FoodUnit.milliliter.name, entry.qty);
	        			s += formatAmount(item.profile, unitName, FoodUnit.cup.name, entry.qty);
	        			s += formatAmount(item.profile, unitName, item.unit, entry.qty);
	        		} else if (unitName.equals(FoodUnit.milliliter.name)) {
	        			// also show the amount in the other units
	        			s += formatAmount(item.profile, unitName, FoodUnit.cup.name, entry.qty);
	        			s += formatAmount(item.profile, unitName, FoodUnit.gram.name, entry.qty);
	        			s += formatAmount(item.profile, unitName, FoodUnit.ounce.name, entry.qty);
	        			s += formatAmount(item.profile, unitName, item.unit, entry.qty);
	        		}
	        		
	        		this.append2("DETAILSTART", "<b>" + item.name + "</b>", s);
		
			        for (i = 0; i < columns.length; ++i) {
			        	nutrient = (NutrientColumn)columns[i];
                    
		        		// Reads the nutrient from the row entry's merged nutrients, so the value
		        		// covers the whole amount in that row.
		        		float value = nutrient.getIngredientValue(entry);
                    
		        		this.append2("DETAILCOL", ChartUtils.formatValue(value, ChartUtils.currentDecimalFormat()));
			        }
			        
		        	this.append2("DETAILEND");
			    }
		    }
			
			this.append2("TABLEEND");
			
	        DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM);

			// For a single user, the description left by the base class is kept.
			if (allUsersButton.isSelected()) {
			    this.description = "for all users - " + f.format(this.fromDate) 
			        + " to " + f.format(this.toDate);
			}
			
			// If anything above throws, the stack trace is printed and the view receives an empty
			// string.
			html = this.template.getMessage("REPORT", this.style, 
					this.reportDefinition.name, 
					this.description, this.output.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		((HTMLReportView)output).showHtml(html);
	}
	
	/**
	 * Builds " (amount unit)" from the food's ratio between the two units; for example, qty 200
	 * with ratio 0.5 gives 100, formatted with ChartUtils.decimalFormat(1). A null food, a null
	 * target or a zero ratio yields an empty string.
	 */
	private static String formatAmount(Food2 food, String from, String to, float qty) {
		String s = "";
		float ratio;
		
		if (food != null && to != null) {
			ratio = food.getUnitRatio(from, to);

			if (ratio != 0) {
				s = " (" + ChartUtils.formatValue(qty * ratio, ChartUtils.decimalFormat(1)) + " " + to + ")"; 
			}
		}
		return s;
	}
	
	public void loadFromXml(Element item) throws Exception {
		super.loadFromXml(item);

		updating = true;
		
		Element aper;
		Element element;
		
		this.selectedNutrients = new ArrayList();
		
		element = item.element("Options");

		if (element != null) {
			// Each Option key selects every nutrient with that key, in file order.
			List items = element.elements("Option");

			for (Iterator i = items.iterator(); i.hasNext(); ) {
				aper = (Element)i.next();
				
				String category = aper.getText(); 
				NutrientColumn nutrient;
				int j;
                	
				for (j = 0; j < this.nutrients.size(); ++j) {
					nutrient = (NutrientColumn)nutrients.get(j);
					
					if (nutrient.getKey().equals(category)) {
						this.selectedNutrients.add(nutrient);
					}
				}
				
			    // AllUsers is read only inside the Option loop, so it applies only when at least
			    // one Option exists, and the first AllUsers child is the one used. save reads the
			    // radio button, not the allUsers field.
			    aper = element.element("AllUsers");
			    
			    if (aper != null) {
			        allUsers = Boolean.parseBoolean(aper.getText());
			        
			        if (allUsers) {
			            allUsersButton.setSelected(true);
			        } else {
			            thisUserButton.setSelected(true);
			        }
			    }
			}
		}
		
		nutrientList.setItems(this.selectedNutrients, this.nutrients);		
		
		updating = false;
	}
	
	public void writeXml(Element parent) throws Exception {
		super.writeXml(parent);
		
		Element subNode;
		NutrientColumn nutrient;
        Object[] columns;
        
        subNode = parent.addElement("Options");
        columns = (Object[])nutrientList.getValues();
        
        for (int i = 0; i < columns.length; ++i) {
        	nutrient = (NutrientColumn)columns[i];
        	
        	subNode.addElement("Option").setText(nutrient.getKey());
        	// AllUsers is written once per option, so a report with no checked nutrient stores no
        	// AllUsers value.
        	subNode.addElement("AllUsers").setText(new Boolean(allUsersButton.isSelected()).toString());
        }
	}

    /**
     * Left empty because the list totals the whole range, so the end of a period needs no action.
     */
    public void onDate(Date date) {
    }
    
	/**
	 * Adds the food lines of the day to the per-ingredient totals;
	 * recipes are expanded into their ingredients.
	 */
	public void onSelection(DailyJournal day) {
		// Cleared for each day so expansion guards from one day do not carry into the next.
		visitedGroups = new HashSet();
		addItems(day.foodLines);
	}

	/**
	 * Also the recursive step: addItem calls it with a recipe's scaled ingredients.
	 */
	public void addItems(List items) {

        // get a handle to the portions
		StandardUnitDao portions = (ServiceLocator.getDatabase()).getStandardUnit();
		
		// get a handle to the items
        ItemStore2 itemStore = (ServiceLocator.getDatabase()).getFood();

		for (Iterator iter = items.iterator(); iter.hasNext(); ) {
			addItem(portions, itemStore, (FoodEntry)iter.next());
		}
	}
	
	private void addItem(StandardUnitDao portions, ItemStore2 itemStore, FoodEntry entry) {
		ItemTotal total;
		String unit;
		float qty;
		
		// -998 marks a value that has not been set
		if (entry.qty == 0f || entry.qty == -998f
				|| entry.name == null || entry.name.equals("")) {
			// Lines with a zero or unset quantity, or with no name, add nothing.
			return;
		}
		
		// A name seen before goes straight to unit handling; a new name is first checked for
		// recipe expansion.
		total = (ItemTotal)ingredients.get(entry.name);
		if (total == null) {
			total = new ItemTotal();
			total.name = entry.name;
			total.foodGroupId = 0;
			
			// A foodId of -998 means no linked food: the item gets group 0 and no profile, and
			// only the portion table can convert its unit.
			if (entry.foodId != -998) {
				Food2 food = itemStore.getItem(entry.foodId);
				
				if (food != null) {
	    			total.foodGroupId = food.foodGroup;
	    			total.profile = food;
	    			
			   		// A recipe not already being expanded is replaced by its ingredients, scaled
			   		// to the line's unit and quantity. The recipe itself is never stored, so each
			   		// later use is expanded again. If a recipe appears inside its own expansion,
			   		// that inner occurrence is stored as a plain item.
			   		if (food.ingredients.size() > 0 && !visitedGroups.contains(food.name)) {
			   			visitedGroups.add(food.name);
			   			List items = food.getScaledIngredients(entry.unit, entry.qty);
			   			
			   			addItems(items);
			   			
			   			visitedGroups.remove(food.name);
			       	    return;
			   		}
				}
			}

			// Reached for plain foods and for recipes skipped by the guard.
			this.ingredients.put(entry.name, total);
		}
				
		unit = entry.unit;
		qty = entry.qty;
		
		boolean handleAs = false;
		FoodUnit portion = portions.getUnit(unit);
		
		// handleAs is true only for known food units of weight or volume type. It decides whether
		// the portion table may convert the amount later and keeps such units out of total.unit.
		if ((portion != null) && (portion.foodUnit) && (portion.type == MeasureType.WEIGHT || portion.type == MeasureType.VOLUME)) {
			handleAs = true;
		}

		boolean handled = false;
		float f;
		Food2 food;
		
		if (entry.foodId != -998) {
			food = itemStore.getItem(entry.foodId);
			
			if (food != null) {
		        // The food's own ratio is tried first, grams before millilitres. For 2 slices with
		        // a ratio of 30, qty becomes 60 grams, and slice is kept in total.unit if no other
		        // unit was recorded there earlier.
		        f = food.getUnitRatio(unit, FoodUnit.gram.name);
		        
		        if (f != 0) {
		            if (!handleAs && total.unit == null) {
		                total.unit = unit;
		            }
		        	
		        	unit = FoodUnit.gram.name;
		            qty *= f;
		            handled = true;
		        } else {
		        	f = food.getUnitRatio(unit, FoodUnit.milliliter.name);
		        	
			        if (f != 0) {
		                if (!handleAs && total.unit == null) {
		                    total.unit = unit;
		                }
			        	
                        unit = FoodUnit.milliliter.name;
		                qty *= f;
		                handled = true;
			        }
		        }
			}
		}
		
		// Without a food ratio, weight and volume units still convert through FoodUnit.convert;
		// any other unit stays as entered and gets its own row.
		if (!handled && handleAs) {
			if (portion.type == MeasureType.WEIGHT) {
				unit = FoodUnit.gram.name;
				qty = FoodUnit.convert(qty, portion, FoodUnit.gram);
			} else if (portion.type == MeasureType.VOLUME) {
				unit = FoodUnit.milliliter.name;
				qty = FoodUnit.convert(qty, portion, FoodUnit.milliliter);
			}
		}

		FoodEntry match = (FoodEntry)total.amounts.get(unit);
		
		if (match == null) {
			match = new FoodEntry();
			
			total.amounts.put(unit, match);
		}
		

		// Amounts in the same unit accumulate through ChartUtils.sumIgnoringNull, and nutrients
		// are merged so the row's nutrient values cover the summed amount.
		match.qty = ChartUtils.sumIgnoringNull(qty, match.qty);
		match.nutrients.merge(entry.nutrients);
	}
	
	/**
	 * Holds the totals for one ingredient name. amounts maps unit name to a FoodEntry, unit holds
	 * the first unit not of weight or volume type, and profile is the food used for conversions,
	 * which is null when none was found.
	 */
	private static class ItemTotal implements Comparable {
        public String name;
        public String unit;
        public int foodGroupId;
        public Map amounts;
        public Food2 profile;
        
        public ItemTotal() {
        	this.amounts = new HashMap();
        }
        
	    /**
	     * Orders by foodGroupId ascending, then by name; names are set for every stored total
	     * because addItem skips lines without one.
	     */
	    private int compareFields(ItemTotal o) {
	        int f;
	        
	        f = 0;
	        
	        if (this.foodGroupId > o.foodGroupId) {
	    		f = 1;
	    	} else if (this.foodGroupId < o.foodGroupId) {
	    		f = -1;
	    	}
	        
		    if (f == 0) {
			    f = this.name.compareTo(o.name);
		    }
	        return f;
	    }	

		public int compareTo(Object o) {
			return compareFields((ItemTotal)o);
		}
	}
}
