/*
 * Prints the contents of a JEditorPane across as many pages as it needs. printDocument copies the
 * content type and document into a private editor pane, then starts a print job with this object
 * as the Printable. The job calls print once or more per page index. lastPage, pageOffset and
 * pageHeight carry the pagination between calls, and paintView lowers pageHeight so that a line
 * crossing the page bottom starts the next page instead.
 */
package com;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.text.Document;
import javax.swing.text.View;

public final class EditorPanePrinter implements Printable {

    /**
     * Highest page index laid out so far; -1 before the first page and after each reset.
     */
    public int lastPage = -1;

    public double pageHeight = 0;

    /**
     * Distance from the document top to the current page top, in the scaled coordinates used for
     * printing.
     */
    public double pageOffset = 0;

    public boolean shrinkToFit = true;

    public PrinterJob printerJob;

    public PageFormat pageFormat;

    public JEditorPane editor;

    public EditorPanePrinter() {
        pageFormat = new PageFormat();
        printerJob = PrinterJob.getPrinterJob();
    }

    public final void showPageSetup() {
        pageFormat = printerJob.pageDialog(pageFormat);
    }

    public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        Graphics2D g2 = (Graphics2D) graphics;
        double scale = 1;
        disableDoubleBuffering(editor);
        // The width is fixed to the printable width and the height left unbounded, so the whole
        // document is laid out in one column before painting.
        editor.setSize((int) (pageFormat.getImageableWidth()), Integer.MAX_VALUE);
        editor.validate();
        View rootView = editor.getUI().getRootView(editor);
        // shrink page if possible to fit width
        if (shrinkToFit && editor.getMinimumSize().getWidth() > pageFormat.getImageableWidth()) {
            scale = pageFormat.getImageableWidth() / editor.getMinimumSize().getWidth();
            g2.scale(scale, scale);
        }
        g2.setClip((int) (pageFormat.getImageableX() / scale), (int) (pageFormat
                .getImageableY()
                / scale), (int) (pageFormat.getImageableWidth() / scale),
                (int) (pageFormat.getImageableHeight() / scale));
        // print may be called several times for one page index, so the offset advances only the
        // first time a new index is seen. Example: with a clip height of 700, page 0 starts at 0.
        // If paintView lowered pageHeight to 680, page 1 starts at 680.
        if (pageIndex > lastPage) {
            lastPage = pageIndex;
            pageOffset += pageHeight;
            pageHeight = g2.getClipBounds().getHeight();
        }
        g2.translate(g2.getClipBounds().getX(), g2.getClipBounds().getY());
        // Shifting the root view up by pageOffset places the current page's part of the document
        // inside the clip.
        Rectangle allocation = new Rectangle(0, (int)- pageOffset, (int) (editor
                .getMinimumSize().getWidth()), (int) (editor.getPreferredSize().getHeight()));
        boolean pageExists = paintView(g2, allocation, rootView);
        enableDoubleBuffering(editor);
        if (pageExists) {
            return (PAGE_EXISTS);
        } else {
            // Once no content is left, the state is reset so the next print run starts at the
            // document top.
            pageOffset = 0;
            pageHeight = 0;
            lastPage = -1;
            return (NO_SUCH_PAGE);
        }
    }

    private static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    private static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }

    public final void printDocument(JEditorPane newEditor) {
        copyEditorContent(newEditor);
        runPrintJob();
    }

    private void runPrintJob() {
        if (printerJob.printDialog()) {
            printerJob.setPrintable(this, pageFormat);
            try {
                printerJob.print();
            } catch (PrinterException pe) {
                pageOffset = 0;
                pageHeight = 0;
                lastPage = -1;
                JOptionPane.showMessageDialog(ServiceLocator.getMainFrame().getFrame(), pe);
            }
        }
    }

    /**
     * Walks the view tree down to its leaves, treating a table cell as a leaf so its content is
     * kept whole. A page exists when some leaf reaches down to the page or below it. A leaf is
     * painted if it lies fully inside the clip, or if it is taller than the page and overlaps it.
     * A leaf crossing the bottom edge lowers pageHeight to its top, so the next page starts there.
     * Leaves starting above the clip top are not painted again.
     */
    private boolean paintView(Graphics2D g2, Shape allocation, View view) {
        boolean pageExists = false;
        Rectangle clipRect = g2.getClipBounds();
        if (view.getViewCount() > 0 && 
            !view.getElement().getName().equalsIgnoreCase("td")) {
            for (int i = 0; i < view.getViewCount(); i++) {
                View child = view.getView(i);
                Shape childAllocation = view.getChildAllocation(i, allocation);
                if (childAllocation != null) {
                    if (paintView(g2, childAllocation, child)) {
                        pageExists = true;
                    }
                }
            }
        } else {
            if (allocation.getBounds().getMaxY() >= clipRect.getY()) {
                pageExists = true;
                if (allocation.getBounds().getHeight() > clipRect.getHeight()
                    && allocation.intersects(clipRect)) {
                    view.paint(g2, allocation);
                } else {
                    if (allocation.getBounds().getY() >= clipRect.getY()) {
                        if (allocation.getBounds().getMaxY() <= clipRect
                            .getMaxY()) {
                            view.paint(g2, allocation);
                        } else {
                            if (allocation.getBounds().getY() < pageHeight) {
                                pageHeight = allocation.getBounds().getY();
                            }
                        }
                    }
                }
            }
        }
        return pageExists;
    }

    private void setContentType(String type) {
        editor.setContentType(type);
    }

    /**
     * The new pane shares the caller's Document object. The content type is set first because
     * setting it on a JEditorPane can install a fresh document, which setDocument then replaces.
     */
    private void copyEditorContent(JEditorPane newEditor) {
        editor = new JEditorPane();
        setDocumentContent(newEditor.getContentType(), newEditor.getDocument());
    }

    private void setDocumentContent(String contentType, Document document) {
        setContentType(contentType);
        editor.setDocument(document);
    }

}
