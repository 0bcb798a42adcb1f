/*
 * Builds an HTML table that lists every stored food with its values for the nutrient columns the
 * user picks. createOptionsPanel limits the choices to nutrient columns. save emits the table
 * through append2 and shows the finished page in an HTMLReportView. writeXml and loadFromXml
 * persist the chosen columns by key. buildLayout calls createOptionsPanel, which must run before
 * save or loadFromXml, since both use foodList and foods.
 */
package com.zaldavik.view.report;

import com.ServiceLocator;
import com.ChartUtils;
import com.Food2;
import com.FormPanel;
import com.GridConstraints;
import com.ItemStore2;
import com.MoveableListPanel2;
import com.NutrientColumn;
import com.ValueSource;
import com.zaldavik.view.HTMLReportView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.border.EmptyBorder;

import org.dom4j.Element;

public class UserFoodsReport extends HTMLReport {

    private MoveableListPanel2 foodList;
    private List foods;
    private List selectedFoods;

    @Override
	public final void buildLayout() {
        FormPanel layout = new FormPanel();
        layout.setBorder(new EmptyBorder(5, 5, 5, 0));
        layout.addLabel("Name:");
        layout.addComponent(nameField,
                new GridConstraints().withGridWidth(GridBagConstraints.REMAINDER).withFill(GridBagConstraints.HORIZONTAL).withWeightX(1));
        layout.nextRow();
        layout.addComponent(createOptionsPanel(),
                new GridConstraints().withGridHeight(GridBagConstraints.REMAINDER).withGridWidth(GridBagConstraints.REMAINDER)
                .withWeight(1, 1).withFill(GridBagConstraints.BOTH)
        );
        setLayout(new BorderLayout());
        add(layout, BorderLayout.CENTER);
    }

    public final Component createOptionsPanel() {
        foodList = new MoveableListPanel2();
        List calculators = ServiceLocator.getMenuRegistry().getItems();
        foods = new ArrayList();
        // Only nutrient columns are kept, and save depends on this when it casts every chosen
        // column to NutrientColumn.
        for (Iterator i = calculators.iterator(); i.hasNext(); ) {
            ValueSource calculator = (ValueSource) i.next();
            if (calculator instanceof NutrientColumn) {
                foods.add(calculator);
            }
        }
        foodList.setItems(new ArrayList(), foods);
        foodList.list.setVisibleRowCount(6);
        foodList.setChecked(0, true);
        return foodList;
    }

    public final void save(Object view) {
        super.save(view);
        // output stays empty until the template call succeeds, so any failure in the block shows
        // an empty page.
        description = "";
        String output = "";
        try {
            // The resource is loaded before any append2 call. The calls then run in a fixed order:
            // table start, header, one detail row per food, table end.
            helper.loadResource("/resources/UserFoodsReport.html");
            updateEnabledState();
            append2("TABLESTART");
            Object[] ingredients = foodList.getValues();
            append2("HEADERSTART");
            for (int i = 0; i < ingredients.length; i++) {
                ValueSource c = (ValueSource) ingredients[i];
                // Each header cell shows the subtitle and, on a second line, the unit, such as
                // "Protein<br>(g)".
                append2("HEADERCOL", c.getSubtitle() + "<br>(" + c.getUnitName() + ")");
            }
            append2("HEADEREND");

            ItemStore2 itemStore = ServiceLocator.getDatabase().getFood();
            // The store returns Integer ids; each one is resolved to its food in turn.
            List items = itemStore.getItems();
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                Integer itemId = (Integer) i.next();
                Food2 item = itemStore.getItem(itemId.intValue());
                // Each row starts with the food name and its serving as quantity and unit, such as
                // "2 cup".
                append2("DETAILSTART", item.name, item.qty + " " + item.unit);
                for (int j = 0; j < ingredients.length; j++) {
                    NutrientColumn c = (NutrientColumn) ingredients[j];
                    float value = item.nutrientValues.getValue(c.nutrient.nutrientId);
                    // Values are formatted with the current decimal format, so every column uses
                    // the same precision.
                    String formattedValue = ChartUtils.formatValue(value, ChartUtils.currentDecimalFormat());
                    append2("DETAILCOL", formattedValue);
                }
                append2("DETAILEND");
            }
            append2("TABLEEND");

            // Wraps the accumulated rows in the REPORT message together with the style, report
            // name and description.
            output = template.getMessage("REPORT", style, reportDefinition.name, description, this.output.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((HTMLReportView) view).showHtml(output);
    }

    public final void writeXml(Element el) throws Exception {
        super.writeXml(el);
        Element childElement = el.addElement("Options");
        Object[] listValues = foodList.getValues();
        for (int i = 0; i < listValues.length; i++) {
            Element optionElement = childElement.addElement("Option");
            optionElement.setText(((ValueSource) listValues[i]).getKey());
        }
    }

    public final void loadFromXml(Element el) throws Exception {
        super.loadFromXml(el);
        updating = true;
        selectedFoods = new ArrayList();
        Element childEl = el.element("Options");
        if (childEl != null) {
            List options = childEl.elements("Option");
            for (Object option : options) {
                String categoryName = ((Element) option).getText();
                // Matches only against the filtered nutrient-column list, so a saved key for any
                // other item type is dropped.
                for (int i = 0; i < foods.size(); i++) {
                    ValueSource food = (ValueSource) foods.get(i);
                    if (food.getKey().equals(categoryName)) {
                        selectedFoods.add(food);
                    }
                }
            }
        }
        foodList.setItems(selectedFoods, foods);
        updating = false;
    }

}
