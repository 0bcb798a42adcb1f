/*
 * Swing panel base for report editors: it holds a report's range preset, count, from and to dates
 * and summary scale, shows them in controls and keeps fields and controls in step. The constructor
 * sets defaults, then init builds the controls, layout and listeners, then the dates are resolved.
 * setReportDefinition loads stored XML params into the fields and pushes them to the controls with
 * updateControls, and applyControls reads them back. computeDateRange is the shared step that
 * turns preset, count and dates into concrete dates through the DateRange calculator. save writes
 * the fields as XML into the definition's params and stores the definition, and subclasses add an
 * options panel and extend the XML.
 */
package com.zaldavik.view.report;

import com.DateRange;
import com.DateRange2;
import com.DatePicker;
import com.DateUtils;
import com.FormPanel;
import com.GridConstraints;
import com.JournalException;
import com.NumericField;
import com.ReportTemplate;
import com.ServiceLocator;
import com.TimeScale;
import com.XmlLoader;
import com.ToStringBuilder;
import com.AppUtils;
import com.mulberrysoft.utils.IDynamicallyLoaded;
import com.XmlLoadable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dom4j.Element;

public abstract class BaseReport extends JPanel implements XmlLoadable, IDynamicallyLoaded
{
    public static Logger            logger = Logger.getLogger(BaseReport.class.getName());

    /**
     * Fixed year-month-day digit pattern used by loadFromXml and writeXml for FromDate and ToDate,
     * so stored params don't depend on the display locale.
     */
    public static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static final DateFormat displayDateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Definition being edited; it must be set through setReportDefinition before updateControls,
     * applyControls or save, which all read its name or params.
     */
    public ReportTemplate reportDefinition;
    /**
     * Reused calculator: computeDateRange seeds it with the current dates and reads its start and
     * end back, and subclasses walk its days.
     */
    public DateRange            dateRangeCalculator = new DateRange();

    public JTextField nameField;
    public DateRange2 range;
    /**
     * Count N for the last-N presets, parsed from the numeric field; text that doesn't parse
     * becomes 0 through parseIntOrZero.
     */
    public int nValue;
    public Date fromDate, toDate;
    public TimeScale summaryType;

    /**
     * True while fields are pushed into controls or loaded from XML, so the combo listeners ignore
     * the selection events this causes.
     */
    public boolean updating;

    // Controls
    public JComboBox  rangeCombo;
    public NumericField nValueField;
    public DatePicker    fromDatePicker, toDatePicker;
    public JComboBox  summaryCombo;

    public String description;

    /**
     * Defaults are set before init, and computeDateRange runs after it, because computeDateRange
     * reads range and nValue and writes into the pickers that init creates.
     */
    public BaseReport()
    {
        this.fromDate = new Date();
        this.toDate = new Date();
        this.range = DateRange2.THIS_WEEK;
        this.summaryType = TimeScale.DAILY;
        this.nValue = 1;

        init();

        computeDateRange();
    }

    /**
     * Return a reference to this
     * 
     * @return A reference to this
     */
    public final JPanel getPanel() { return this; }

    public final ReportTemplate getReportDefinition() { return reportDefinition; }

    /**
     * Non-empty params text is parsed as XML back into this panel through loadFromXml, replacing
     * the defaults; a parse failure is printed and the controls are still refreshed from whatever
     * the fields hold.
     */
    public final void setReportDefinition(ReportTemplate reportDefinition2)
    {
        this.reportDefinition = reportDefinition2;

        if ((reportDefinition2.params != null)
            && !reportDefinition2.params.equals(""))
        {
            StringReader reader = new StringReader(reportDefinition2.params);
            try
            {
                XmlLoader.loadXml(this, reader, Level.FINE);
            }
            catch (JournalException e)
            {
                e.printStackTrace();
            }
        }

        updateControls();
    }

    /**
     * Order matters: buildLayout places the components createComponents made, and addListeners
     * attaches to them.
     */
    public final void init()
    {
        createComponents();
        buildLayout();
        addListeners();
    }

    public final void createComponents()
    {
        nameField = new JTextField();

        rangeCombo = new JComboBox(DateRange2.values());
        // The renderer shows each preset's label while the combo item stays the enum constant, so
        // getSelectedItem can be cast back to DateRange2.
        rangeCombo.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
            {
                return super.getListCellRendererComponent(list,
                    ((DateRange2) value).label,
                    index,
                    isSelected,
                    cellHasFocus);
            }
        });

        nValueField = new NumericField(3);
        nValueField.allowedChars = "0123456789"; //$NON-NLS-1$

        summaryCombo = new JComboBox(TimeScale.values());
        summaryCombo.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
            {
                return super.getListCellRendererComponent(list,
                    ((TimeScale) value).label,
                    index,
                    isSelected,
                    cellHasFocus);
            }
        });

        fromDatePicker = new DatePicker();
        toDatePicker = new DatePicker();
    }

    /**
     * Pushes fields into the controls with updating set so the combo listeners stay quiet;
     * computeDateRange runs before the pickers are set so they show dates resolved against today
     * for the current preset. Needs reportDefinition to be set.
     */
    public final void updateControls()
    {
        updating = true;
        nameField.setText(reportDefinition.name);
        rangeCombo.setSelectedItem(range);
        nValueField.setText(String.valueOf(nValue));
        computeDateRange();
        fromDatePicker.setSelectedDate(fromDate);
        toDatePicker.setSelectedDate(toDate);
        summaryCombo.setSelectedItem(summaryType);

        updateEnabledState();
        
        updating = false;
    }

    /**
     * Reads the controls back into the fields, resolves the range, then takes the picker dates as
     * final: for presets these are the dates computeDateRange just put there, for CUSTOM the
     * user's picks. The description joins the profile name and both dates; WEEKLY appends " weekly
     * average", MONTHLY " monthly average", ALL " average", and any other scale adds nothing.
     */
    public final void applyControls()
    {
        reportDefinition.name = nameField.getText();
        range = (DateRange2) rangeCombo.getSelectedItem();
        nValue = AppUtils.parseIntOrZero(nValueField.getText());
        this.summaryType = (TimeScale) summaryCombo.getSelectedItem();
        
        computeDateRange();
        this.fromDate = fromDatePicker.selectedDate;
        this.toDate = toDatePicker.selectedDate;

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        description = "for " + ServiceLocator.getDayController().getProfile().name + " - " +
            dateFormat.format(fromDate) + " to " + dateFormat.format(toDate);

        switch (summaryType)
        {
            case WEEKLY:
                description += " weekly average";
                break;

            case MONTHLY:
                description += " monthly average";
                break;

            case ALL:
                description += " average";
                break;
        }
    }

    /**
     * The name field spans the full first row; the subclass options panel sits right of the range
     * row and takes the remaining rows and columns with all spare weight, so the date and summary
     * labels are pinned to column 0 to stay aligned. The form sits in a borderless, transparent
     * scroll pane.
     */
    public void buildLayout()
    {
        FormPanel fp = new FormPanel();
        fp.setBorder(new EmptyBorder(5, 5, 5, 0));

        fp.addLabel("Name:"); //$NON-NLS-1$
        fp.addComponent(nameField,
            new GridConstraints().withGridWidth(GridBagConstraints.REMAINDER)
                .withFill(GridBagConstraints.HORIZONTAL).withWeightX(1));
        fp.nextRow();

        fp.addLabel("Range:"); //$NON-NLS-1$
        fp.beginColumn();
        fp.add(rangeCombo);
        fp.add(nValueField);
        fp.closeSection();
        fp.addComponent(createOptionsPanel(),
            new GridConstraints().withGridHeight(GridBagConstraints.REMAINDER)
                .withGridWidth(GridBagConstraints.REMAINDER)
                .withWeight(1, 1).withFill(GridBagConstraints.BOTH));
        fp.nextRow();

        fp.addLabelWith("From Date:", new GridConstraints().withGridX(0)); //$NON-NLS-1$
        fp.add(fromDatePicker);
        fp.nextRow();

        fp.addLabelWith("To Date:", new GridConstraints().withGridX(0)); //$NON-NLS-1$
        fp.add(toDatePicker);
        fp.nextRow();

        fp.addLabelWith("Summarize:", new GridConstraints().withGridX(0)); //$NON-NLS-1$
        fp.add(summaryCombo);
        fp.nextRow();
        
        fp.addFill(0, 1);

        JScrollPane scrollPane = new JScrollPane(fp);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }
    
    /**
     * Overrides Component.getName to return the report name typed in the name field rather than a
     * component name set with setName.
     */
    public String getName()
    {
        return nameField.getText();
    }

    /**
     * Hook for subclasses; it is called from buildLayout during the base constructor, before any
     * subclass constructor body runs.
     */
    public Component createOptionsPanel()
    {
        return new JPanel();
    }

    public final void addListeners()
    {
        // A new preset re-resolves the dates, shows them, then refreshes the enabled state so the
        // pickers open only for CUSTOM and the count only for the last-N presets.
        rangeCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!updating)
                {
                    range = (DateRange2) rangeCombo.getSelectedItem();
                    nValue = AppUtils.parseIntOrZero(nValueField.getText());
                    computeDateRange();
                    fromDatePicker.setSelectedDate(fromDate);
                    toDatePicker.setSelectedDate(toDate);

                    refreshState(BaseReport.this);
                }
            }
        });

        // Applies the typed count on the field's action event and re-resolves the dates; text that
        // doesn't parse gives a count of 0.
        nValueField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                nValue = AppUtils.parseIntOrZero(nValueField.getText());
                computeDateRange();
                fromDatePicker.setSelectedDate(fromDate);
                toDatePicker.setSelectedDate(toDate);
            }
        });

        summaryCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!updating)
                {
                    summaryType = (TimeScale) summaryCombo.getSelectedItem();
                    computeDateRange();
                    fromDatePicker.setSelectedDate(fromDate);
                    toDatePicker.setSelectedDate(toDate);

                    refreshState(BaseReport.this);
                }
            }
        });

        // Keeps from no later than to: when compareDays returns 1, the from day is after the to
        // day, so the to picker and field are moved to the from day. Any other result leaves to
        // alone.
        fromDatePicker.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                switch (DateUtils.compareDays(fromDatePicker.selectedDate,
                    toDatePicker.selectedDate))
                {
                    case 1:
                        toDatePicker.setSelectedDate(fromDatePicker.selectedDate);
                        toDate = fromDatePicker.selectedDate;
                        break;

                    default:
                        break;
                }

                fromDate = fromDatePicker.selectedDate;

                computeDateRange();
            }
        });

        // Mirror of the from listener: when the to day falls before the from day, from is pulled
        // back to it so the range never inverts.
        toDatePicker.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                switch (DateUtils.compareDays(fromDatePicker.selectedDate,
                    toDatePicker.selectedDate))
                {
                    case 1:
                        fromDatePicker.setSelectedDate(toDatePicker.selectedDate);
                        fromDate = toDatePicker.selectedDate;
                        break;

                    default:
                        break;
                }

                toDate = toDatePicker.selectedDate;

                computeDateRange();
            }
        });
    }

    /**
     * Seeds the calculator with the current dates, lets applyPreset rewrite them from the start of
     * today, the preset and the count, and copies the result back into the fields. The pickers are
     * overwritten only for presets; for CUSTOM they keep the user's choice.
     */
    public final void computeDateRange()
    {
        Date now = DateUtils.startOfDay(new Date());
        dateRangeCalculator.setStart(fromDate);
        dateRangeCalculator.setEnd(toDate);
        dateRangeCalculator.applyPreset(now, range, nValue);

        fromDate = dateRangeCalculator.start;
        toDate = dateRangeCalculator.end;

        if (range != DateRange2.CUSTOM)
        {
            fromDatePicker.setSelectedDate(fromDate);
            toDatePicker.setSelectedDate(toDate);
        }
    }

    /**
     * Pickers are editable only for CUSTOM, and the count field only for the three last-N presets.
     */
    private void updateEnabledState()
    {
        if (range == DateRange2.CUSTOM)
        {
            fromDatePicker.setEnabled(true);
            toDatePicker.setEnabled(true);
        }
        else
        {
            fromDatePicker.setEnabled(false);
            toDatePicker.setEnabled(false);
        }

        if ((range == DateRange2.LASTN_DAYS) ||
            (range == DateRange2.LASTN_WEEKS) ||
            (range == DateRange2.LASTN_MONTHS))
        {
            nValueField.setEnabled(true);
        }
        else
        {
            nValueField.setEnabled(false);
        }
    }

    /**
     * applyControls runs first so the XML reflects what the controls show; the XML, under a Report
     * root, becomes params and the definition is then stored. A failure in writing or storing is
     * logged at WARNING and not rethrown.
     */
    public void save(Object view)
    {
        StringWriter writer = new StringWriter();
        try
        {
            applyControls();
            XmlLoader.writeXml(this, "Report", writer, Level.FINE); //$NON-NLS-1$
            reportDefinition.params = writer.toString();
            ServiceLocator.getDatabase().getReport().save(reportDefinition);
        }
        catch (JournalException e)
        {
            logger.log(Level.WARNING,
                "Error saving report definition", //$NON-NLS-1$
                e);
        }
    }

    /**
     * Static entry to the private enabled-state update, used by the combo listeners.
     */
    public static void refreshState(BaseReport report)
    {
        report.updateEnabledState();
    }

    /**
     * Each element is optional, and a missing one leaves its field as it was. Range and
     * SummaryType must be exact enum constant names and dates must match the compact pattern, else
     * valueOf, parseInt or parse throws to the caller. Only fields change, so updateControls must
     * follow to show them.
     */
    public void loadFromXml(Element rootElement) throws Exception
    {
        Element itemElement, rangeElement;

        updating = true;
        if ((rangeElement = (Element) rootElement.element("Range")) != null) {
            range = DateRange2.valueOf(rangeElement.getText());
        }

        if ((itemElement = (Element) rootElement.element("NValue")) != null) { //$NON-NLS-1$
            nValue = Integer.parseInt(itemElement.getText());
        }

        if ((itemElement = (Element) rootElement.element("FromDate")) != null) { //$NON-NLS-1$
            fromDate =  compactDateFormat.parse(itemElement.getText());
        }

        if ((itemElement = (Element) rootElement.element("ToDate")) != null) { //$NON-NLS-1$
            toDate = compactDateFormat.parse(itemElement.getText());
        }

        if ((rangeElement = (Element) rootElement.element("SummaryType")) != null) {
            summaryType= TimeScale.valueOf(rangeElement.getText());
        }
        updating = false;
    }

    /**
     * Writes the five fields as enum names, a decimal count and compact dates, the form
     * loadFromXml reads back; it writes fields, not controls, so applyControls must come first, as
     * save does.
     */
    public void writeXml(Element rootElement) throws Exception
    {
        rootElement.addElement("Range").setText(range.toString());
        rootElement.addElement("NValue").setText(String.valueOf(nValue));
        rootElement.addElement("FromDate").setText(
            compactDateFormat.format(fromDate));
        rootElement.addElement("ToDate").setText(
            compactDateFormat.format(toDate));
        rootElement.addElement("SummaryType").setText(summaryType.toString());
    }

    /**
     * Lists the range settings and dates for logging.
     */
    public String toString()
    {
        ToStringBuilder stb = new ToStringBuilder(getClass().getName());
        stb.appendField("range", range);
        stb.appendField("nValue", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(nValue));
        stb.appendField("fromDate", fromDate);
        stb.appendField("toDate", toDate);
        stb.appendField("summaryType", summaryType);
        return stb.toString();
    }
}
