/*
 * Shows report HTML in a read-only editor pane, wrapped in a scroll pane that becomes the dock
 * panel's content, prints it, and adds print and refresh items to the main frame's menus and
 * toolbar when activated. createCenterPanel must run before showHtml or print, because it creates
 * htmlPane.
 */
package com.zaldavik.view;

import com.Borders;
import com.EditorPanePrinter;
import com.InsertPosition;
import com.ReportType;
import com.ServiceLocator;

import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Shows the HTML of the selected report. One printer lives for the view, so page setup carries
 * over between prints.
 */
public class HTMLReportView extends BaseReportView {

	public JEditorPane htmlPane;
	public EditorPanePrinter printer = new EditorPanePrinter();

	public HTMLReportView() {
		super("ReportView", ReportType.REPORT);
	}

	public final void createCenterPanel() {
		super.createCenterPanel();
		// The HTML content type makes later setText calls parse their argument as HTML rather than
		// plain text.
		htmlPane = new JEditorPane("text/html", "");
		htmlPane.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(htmlPane);
		scrollPane.setBorder(Borders.buttonBorder);
		dockPanelManager.content = scrollPane;
	}

	public final void print() {
		printer.printDocument(htmlPane);
	}

	public final void printFormat() {
		printer.showPageSetup();
	}

	/**
	 * The reports call this under three names: showHtml, setHtml and showReport.
	 */
	public final void showHtml(String html) {
		htmlPane.setText(html);
		// Putting the caret at the start keeps the pane scrolled to the top of each new report.
		htmlPane.setCaretPosition(0);
	}

	public final void onActivate() {
		ServiceLocator.getMainFrame().addMenuItems("File",
				"", InsertPosition.FIRST, new Object[] { printFormatButton, printButton,  new JPopupMenu.Separator() });
		ServiceLocator.getMainFrame().addMenuItems("View",
				"", InsertPosition.FIRST, new Object[] { refreshButton,
						new JPopupMenu.Separator() });
		// The trailing glue takes the toolbar's spare width after these buttons.
		ServiceLocator.getMainFrame().addToolBarItems("", InsertPosition.AFTER, true,
				new Object[] { printButton, refreshButton, Box.createHorizontalGlue() });
	}
}
