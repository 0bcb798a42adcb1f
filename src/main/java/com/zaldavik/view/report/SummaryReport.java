/*
 * Builds an HTML table with one row per date period in the selected range and one column per
 * checked value source, each cell holding the period average. save builds an AVERAGE entry for
 * each column, lets a DataCollector visit the days, then writes the header and the rows from the
 * collector's snapshots. createOptionsPanel must run before save, loadFromXml and writeXml, which
 * use the list and registry items it stores.
 */
package com.zaldavik.view.report;

import com.AggregateType;
import com.ServiceLocator;
import com.DataCollector;
import com.ChartUtils;
import com.EntryPair;
import com.ValueSource;
import com.MoveableListPanel2;
import com.TimeScale;
import com.zaldavik.view.HTMLReportView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class SummaryReport extends HTMLReport {
	private MoveableListPanel2 nutrientList;
	private List nutrients;
	private List selectedNutrients;

	public Component createOptionsPanel() {
	    
		nutrientList = new MoveableListPanel2();
		// All menu registry items are offered, not only nutrient columns.
		nutrients = ServiceLocator.getMenuRegistry().getItems();

        nutrientList.setItems(new ArrayList(), nutrients);
        nutrientList.list.setVisibleRowCount(6);
        // The first item is checked so a new report has one column.
        nutrientList.setChecked(0, true);
        
		return nutrientList;
	}

	public void save(Object output) {
		super.save(output);

		int i, col;
		float value;
        Object[] columns;
        
		String html = "";
		
		try {
			this.helper.loadResource("/resources/SummaryReport.html");

			updateEnabledState();

			this.append2("TABLESTART");

	        columns = (Object[])nutrientList.getValues();
	        
			List entries = new ArrayList();
			
			for (Iterator iter = Arrays.asList(columns).iterator(); iter.hasNext(); ) {
				ValueSource nutrient = (ValueSource)iter.next();
				
				entries.add(new EntryPair(nutrient, AggregateType.AVERAGE));
			}

			// Entries follow the checked column order, so collector column col matches
			// columns[col].
			DataCollector collector = new DataCollector(entries);
			
			this.dateRangeCalculator.visitDays(ServiceLocator.getDatabase(), 
                    ServiceLocator.getDayController().getDay(), 
			ServiceLocator.getDayController().getProfileId(),
			(TimeScale)summaryCombo.getSelectedItem(), collector);
			
			this.append2("HEADERSTART");

			for (i = 0; i < columns.length; ++i) {
				ValueSource nutrient = (ValueSource)columns[i];

				this.append2("HEADERCOL", nutrient.getSubtitle() + 
                    "<br>(" + nutrient.getUnitName() + ")");		
			}
			
			this.append2("HEADEREND");
			
			// for each date period in the selected range
			for (i = 0; i < collector.getSnapshotCount(); ++i) {
				Date d = (Date)collector.getSnapshotDate(i);
				
				// The row label is formatted for the selected time scale.
				this.append2("DETAILSTART", ChartUtils.formatPeriodLabel((TimeScale)summaryCombo.getSelectedItem(), d));

				// for each column
		        for (col = 0; col < columns.length; ++col) {
		            value = collector.getSnapshotValue(col, i);
                    
		            this.append2("DETAILCOL", ChartUtils.formatValue(value, ChartUtils.currentDecimalFormat()));
		        }
		        
			    this.append2("DETAILEND");
		    }
			
			this.append2("TABLEEND");
			
			html = this.template.getMessage("REPORT", this.style, 
					this.reportDefinition.name, 
					this.description, this.output.toString());
		} catch (Exception ex) {
			// On any exception the stack trace is printed and the view receives an empty string.
			ex.printStackTrace();
		}
		
		((HTMLReportView)output).showHtml(html);
	}

	public void loadFromXml(Element item) throws Exception {
		super.loadFromXml(item);

		updating = true;
        
		Element aper;
		Element element;
		
		selectedNutrients = new ArrayList();
		element = item.element("Options");
		
		if (element != null) {
			List items = element.elements("Option");

			for (Iterator i = items.iterator(); i.hasNext(); ) {
				aper = (Element)i.next();
				
				String category = aper.getText(); 
				ValueSource nutrient;
				int j;
                	
				// Every registry item whose key matches is selected, and keys with no match are
				// dropped.
				for (j = 0; j < nutrients.size(); ++j) {
					nutrient = (ValueSource)nutrients.get(j);
					
					if (nutrient.getKey().equals(category)) {
						selectedNutrients.add(nutrient);
					}
				}
			}
		}
		
		nutrientList.setItems(selectedNutrients, nutrients);		
		
		updating = false;
	}
	
	public void writeXml(Element parent) throws Exception {
		super.writeXml(parent);
		
		Element subNode;
		ValueSource nutrient;
        Object[] columns = (Object[])nutrientList.getValues();
        
        subNode = parent.addElement("Options");
        
        // Writes one Option per checked item in list order, which loadFromXml restores.
        for (int i = 0; i < columns.length; ++i) {
        	nutrient = (ValueSource)columns[i];
        	
        	subNode.addElement("Option").setText(nutrient.getKey());
        }
	}
}
