/*
 * Dock view that pairs a list of report templates with an options area where the selected report's
 * panel runs. A change in the list, and initialize, call refreshReport, which looks up the
 * template's descriptor, builds the report class by name and hands it to showReport. showReport
 * installs the report's panel and runs it through report.save under a wait cursor. apply checks
 * the report's name before rerunning and is reached from the Apply and Refresh actions and from
 * UserSwitchedEvent. buildOptionsPanel builds its button from applyButton, so createUndoRedoItems
 * must already have run.
 */
package com.zaldavik.view;

import com.ServiceLocator;
import com.ChartUtils;
import com.DockSide;
import com.DockManager;
import com.InsertPosition;
import com.UserSwitchedEvent;
import com.LocalizedAction;
import com.ObjectHolder2;
import com.ReportListPanel;
import com.ReportTemplate;
import com.ReportType;
import com.ResourceDescriptor;
import com.ToolbarButton;
import com.zaldavik.ZaldaVik;
import com.zaldavik.view.report.BaseReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BaseReportView extends DockView {

	private static Logger logger = Logger.getLogger(BaseReportView.class.getName());
	public ReportListPanel selector;
	public JPanel optionsPanel; 
	public BaseReport report;
	public LocalizedAction printButton;
	public LocalizedAction printFormatButton;
	public LocalizedAction refreshButton;
	public LocalizedAction applyButton;
	public JPanel buttonBar;
	public JButton actionButton;
	public JPanel reportHolder; 
	public ReportType viewKind;
	
	public BaseReportView(String viewId, ReportType kind) {
		super(viewId);
		viewKind = kind;
	}
	
	/**
	 * refreshReport needs the selector and reportHolder built by createCenterPanel. The
	 * registration is for UserSwitchedEvent, the event type handleEvent reacts to.
	 */
	public final void initialize() {
		super.initialize();
		refreshReport();
		ServiceLocator.getListenerRegistry().register(this, UserSwitchedEvent.class);
	}
	
	public void createCenterPanel() {
		dockPanelManager = new DockManager(null);
		dockPanelManager.fixedLocation = DockSide.SOUTH;
		buildSelector();
		// Only the tab's title, icon and key depend on viewKind. Both go on the east side with
		// size 200.
		if (viewKind == ReportType.REPORT) {
			addDockTab(selector, null, "Reports", "ReportIcon", "reports", DockSide.EAST,
					200, true, true);
		
		}
		else {
			addDockTab(selector, null, "Charts", "ChartIcon", "charts", DockSide.EAST,
					200,true, true);
		}
		buildOptionsPanel();
		addDockTab(optionsPanel, null, "Options", "OptionsIcon", "options", DockSide.SOUTH,
				150,true, false);
		add(dockPanelManager.panel);
	}
	private void buildOptionsPanel() {
		optionsPanel = new JPanel();
		optionsPanel.setBackground(Color.WHITE);
		optionsPanel.setLayout(new BorderLayout());
		buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		// applyButton must already be set, since the toolbar button wraps that action.
		actionButton = new ToolbarButton(applyButton);
		
		buttonBar.add(actionButton);
		reportHolder = new JPanel(new BorderLayout());
		// "Center" and "South" are the string values of BorderLayout.CENTER and
		// BorderLayout.SOUTH.
		optionsPanel.add(reportHolder, "Center");
		optionsPanel.add(buttonBar, "South");
	
	}
	
	private void buildSelector(){
		selector = new ReportListPanel(viewKind);
		selector.addChangeListener(new ChangeListener(){
			public final void stateChanged(ChangeEvent event) {
				refreshReport();
				
			}});
	}

	public final void refreshReport() {
		// Nothing happens when no template is selected or its id has no descriptor, so the last
		// shown report stays.
		ReportTemplate reportTemplate = selector.getSelectedReport();
		if (reportTemplate != null) {
			int id = reportTemplate.templateId;
			ResourceDescriptor rd = ServiceLocator.getDatabase().getReport().findDescriptorById(id);
			if (rd != null) {
				Class customReportClass = null;
				try {
					// The descriptor's class must be a BaseReport with a public no-argument
					// constructor. Any failure to load, create or cast it is printed and the
					// current report is kept.
					customReportClass = Class.forName(rd.className);
					showReport((BaseReport)customReportClass.newInstance(), reportTemplate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/** Load and run a custom report
	 * 
	 * @param newReport The report to show
	 * @param reportTemplate The template to load into the report
	 */
	public final void showReport(BaseReport newReport, ReportTemplate reportTemplate) {
		
		// Apply the selected template to the report
		newReport.setReportDefinition(reportTemplate);
		JPanel newReportPanel = newReport.getPanel();
		// The holder keeps only the new report's panel, and revalidate lays it out.
		reportHolder.removeAll();
		reportHolder.add(newReportPanel, BorderLayout.CENTER);
		reportHolder.revalidate();
		
		// report must be assigned before runReport, which saves through it.
		this.report = newReport;
		runReport();
	}

	private void runReport(){
		((ZaldaVik)ServiceLocator.getMainFrame()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			report.save(this);
		}
		catch (Exception e) {
			return;
		}
		finally {
			((ZaldaVik)ServiceLocator.getMainFrame()).setCursor(Cursor.getDefaultCursor());
		}
	}		
	
	public final void handleEvent(ObjectHolder2 eventSender) {
		super.handleEvent(eventSender);
	
		// apply dereferences report, so a user switch is ignored until a report has been shown.
		if (eventSender instanceof UserSwitchedEvent && report != null) {
			apply();
		}
	}

	public void createUndoRedoItems() {
		printButton = new LocalizedAction("Print") {
			public final void actionPerformed(ActionEvent ae) {
				print();
			}
		};
		
		printFormatButton = new LocalizedAction("PrintFormat") {
			public final void actionPerformed(ActionEvent ae) {
				printFormat();
			}
		};
		
		applyButton = new LocalizedAction("Apply") {
			public final void actionPerformed(ActionEvent ae) {
				apply();
			}
		};
		
		// Refresh and Apply both call apply, so both run the same name checks before rerunning.
		refreshButton = new LocalizedAction("Refresh") {
			public final void actionPerformed(ActionEvent ae) {
				apply();
			}
		};
	
	}
	/**
	 * Empty here. ChartView overrides print and printFormat with real printing.
	 */
	public void print() {
		
	}
	
	public void printFormat(){
		
	}
	
	/**
	 * Requires a shown report. The trimmed name needs at least 2 characters, so " a " is rejected.
	 * An unchanged name skips the duplicate check.
	 */
	public final void apply() {
		String name = report.getName().trim();
		String id = report.getReportDefinition().name.trim();
		if (name.length() < 2)
		{
			ChartUtils.showWarning(ServiceLocator.getMainFrame().getFrame(), "Name must be 2 or more characters");
			return;
		}
	
		boolean useName = name.equals(id);
		// nameExists receives the definition's untrimmed name along with the trimmed new name.
		if (!useName && ServiceLocator.getDatabase().getReport().nameExists(report.getReportDefinition().name, name)) {
			ChartUtils.showWarning(ServiceLocator.getMainFrame().getFrame(), "Cannot Apply, name '" + name + "' already exists");
			return;
		}
		runReport();
		
		selector.repaint();
	}
	
	public void onActivate() {
		// Only the print and refresh actions go on the toolbar.
		ServiceLocator.getMainFrame().addToolBarItems("",
				InsertPosition.AFTER, false, new Object[] { printButton, refreshButton });
		
	}
	
	public  final void flushChanges() {
		
	}
	
	public final void saveTabLayout() {
		super.saveTabLayout();
	}
	
	public final String getViewId() {
		// Any kind other than CHART gives "ReportView".
		if (viewKind == ReportType.CHART)
			return "ChartView";
		else
			return "ReportView";
	}
}
