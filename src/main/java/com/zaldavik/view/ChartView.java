/*
 * Chart form of the report view. It makes a JFreeChart ChartPanel the dock's central content; the
 * panel starts with no chart and gets one through showChart. It prints that panel through a shared
 * PrinterJob with a page format the user can change. On activation it adds page-format, print and
 * refresh items to the File and View menus and the toolbar.
 */
package com.zaldavik.view;

import com.ServiceLocator;
import com.Borders;
import com.InsertPosition;
import com.ReportType;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class ChartView extends BaseReportView {

	public static Logger logger = Logger.getLogger(ChartView.class.getName());
	public ChartPanel chartPanel;
	public PageFormat pageFormat = new PageFormat();
	public PrinterJob printerJob = PrinterJob.getPrinterJob();
	
	public ChartView() {
		super("ChartView",ReportType.CHART);
	}

	public final void createCenterPanel() {
		super.createCenterPanel();
		// Built after the base layout, so the chart panel rather than the option tabs fills the
		// dock's centre.
		chartPanel = new ChartPanel(null);
		chartPanel.setBorder(Borders.buttonBorder);
		dockPanelManager.content = chartPanel;
	}
	
	public final void print() {
		printerJob.setPrintable(this.chartPanel, this.pageFormat);
		// Printing starts only when the user confirms the print dialog, and a PrinterException is
		// shown in a message dialog.
		if (printerJob.printDialog())
			try {
				printerJob.print();
			} catch (PrinterException pe) {
				JOptionPane.showMessageDialog(this, pe);
			}
	}

	public final void printFormat() {
		// pageDialog returns the original format if the user cancels, so the field then keeps its
		// value.
		this.pageFormat = printerJob.pageDialog(this.pageFormat);
	}
	
	public final void showChart(JFreeChart chart) {
		logger.log(Level.FINE,chart.toString());
		chartPanel.setChart(chart);
	}
	
	public final void onActivate() {
	
		ServiceLocator.getMainFrame().addMenuItems("File",
				"", InsertPosition.FIRST, new Object[] { printFormatButton, printButton,  new JPopupMenu.Separator() });
		ServiceLocator.getMainFrame().addMenuItems("View",
				"", InsertPosition.FIRST, new Object[] { refreshButton,
						new JPopupMenu.Separator() });
		ServiceLocator.getMainFrame().addToolBarItems("", InsertPosition.AFTER, true,
				new Object[] { printButton, refreshButton, Box.createHorizontalGlue() });
		
		
	}
}
