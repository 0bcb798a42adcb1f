/*
 * Builds an HTML table ranking foods by how much of one chosen nutrient they supplied between
 * fromDate and toDate. createOptionsPanel lists the nutrient columns and disables the summary
 * combo, and save sums the whole range without a time scale. save walks each day, adds the
 * nutrient up per food name, sorts the totals largest first and prints each total with its
 * percentage share. The selection is stored as a nutrient id, which loadFromXml resolves through
 * the menu registry.
 */
package com.zaldavik.view.report;

import com.AppUtils;
import com.ChartUtils;
import com.ClickableList;
import com.DateUtils;
import com.DiaryDao;
import com.DailyJournal;
import com.ValueSource;
import com.FoodEntry;
import com.NamedFloat;
import com.NutrientColumn;
import com.ServiceLocator;
import com.zaldavik.view.HTMLReportView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import net.sourceforge.retroweaver.runtime.java.util.Collections_;

import org.dom4j.Element;

public class FoodUsageReport extends HTMLReport {

	private ClickableList foodList;
	
	public final Component createOptionsPanel() {
		foodList = new ClickableList();
		foodList.setBorder(new EmptyBorder(2,2,2,2));
		DefaultListModel model = new DefaultListModel();
		for (Iterator i = ServiceLocator.getMenuRegistry().getItems().iterator(); i.hasNext();) {
			ValueSource o = (ValueSource)i.next();
			if (o instanceof NutrientColumn) {
				model.addElement(o);
			}
		}
		foodList.setModel(model);
		summaryCombo.setEnabled(false);
		return new JScrollPane(foodList);
	}

	public final void save(Object host) {
		super.save(host);
		
		String report = "";
		
		try {
			helper.loadResource("/resources/FoodUsageReport.html");
			updateEnabledState();
			
			DiaryDao source = ServiceLocator.getDatabase().getDay();
			int userID = ServiceLocator.getDayController().getProfileId();
			// With nothing selected, the report body is the NOREPORT template.
			Object selected = foodList.getSelectedValue();
			if (selected != null) 
			{
				NutrientColumn col = (NutrientColumn)selected;
				int nutrientId = col.nutrient.nutrientId;
				// Foods are keyed by line name, so lines with the same name merge into one total
				// across all days.
				Map map = new HashMap();
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(fromDate);
				Date date = fromDate;
				// The range includes toDate: cal moves one day per pass from fromDate, and a date
				// is used while its time is not after toDate.
				while (date.getTime() <= toDate.getTime()) {
					DailyJournal day = source.getDay(userID, date);
					// For the day the controller currently shows, its in-memory journal replaces
					// the one read from the database.
					if (DateUtils.isSameDay(date, ServiceLocator.getDayController().getDate()))
					{
						day = ServiceLocator.getDayController().getDay();
					}
					if (day != null) {
						List lines = day.foodLines;
						for (Iterator i = lines.iterator(); i.hasNext();) {
							FoodEntry line = (FoodEntry)i.next();
							// Null lines and lines whose foodId is -998 are left out of the
							// totals.
							if (line != null && line.foodId != -998) {
								String name = line.name;
								float nutrientValue = line.nutrients.getValue(nutrientId);
								NamedFloat total = (NamedFloat) map.get(name);
								if (total == null) {
									total = new NamedFloat(name, 0);
									map.put(name, total);
								}
								total.value = ChartUtils.sumIgnoringNull(nutrientValue, total.value);
							}
						}
					}
					
					cal.add(Calendar.DAY_OF_YEAR, 1);
					date = cal.getTime();
				}
				
				ArrayList totals = new ArrayList(map.values());
				// Totals are sorted largest first by reversing NamedFloat's value comparator.
				Collections.sort(totals, Collections_.reverseOrder(NamedFloat.valueComparator));
				float grandTotal = 0;
				for (Iterator i = totals.iterator(); i.hasNext();) {
					NamedFloat f = (NamedFloat)i.next();
					grandTotal += f.value;
				}
				
				append2("TABLESTART", col.nutrient.name + "<br>(" + col.nutrient.unit.name + ")", "%");
				for (Iterator i = totals.iterator(); i.hasNext();) {
					NamedFloat total = (NamedFloat) i.next();
					// Each share is 100 × total / grandTotal: totals of 50 and 150 make 200 and
					// print as 25 and 75. When grandTotal is 0 the share cell is left empty rather
					// than dividing by zero.
					append2("DETAIL", total.name, AppUtils.formatNumber(ChartUtils.currentDecimalFormat(), total.value), grandTotal == 0 ? "" : AppUtils.formatNumber(ChartUtils.currentDecimalFormat(), 100 * total.value/grandTotal));
				}
				append2("TABLEEND");
			}
			else {
				append2("NOREPORT");
			}
			report = template.getMessage("REPORT", style, reportDefinition.name, description, output.toString());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		((HTMLReportView)host).showHtml(report);
	}

	public final void loadFromXml(Element root) throws Exception {
		super.loadFromXml(root);
		
		updating = true;
		Element optionRoot = root.element("Options");
		if (optionRoot != null) {
			Element nutrientElement = optionRoot.element("Nutrient");
			String optionText = nutrientElement.getText();
			// A Nutrient element with no text, as writeXml produces when nothing was selected,
			// leaves the list selection alone; any other text must parse as an int.
			if (!optionText.equals("")) {
				ValueSource nutrient = ServiceLocator.getMenuRegistry().findById(Integer.parseInt(optionText));
				foodList.setSelectedValue(nutrient, true);
			}
		}
		updating = false;
	}
	

	public final void writeXml(Element root) throws Exception {
		super.writeXml(root);
		
		Element optionsRoot = root.addElement("Options");
		Element nutrient = optionsRoot.addElement("Nutrient");
		NutrientColumn selected = (NutrientColumn)foodList.getSelectedValue();
		// With no selection the Nutrient element is written with no text.
		if (selected != null) {
			nutrient.setText(String.valueOf(selected.nutrient.nutrientId));
		}
	}
}
