package com.zaldavik.view;

import com.Borders;
import com.DayLoadingEvent;
import com.InsertPosition;
import com.LocalizedAction;
import com.ObjectHolder2;
import com.ServiceLocator;
import com.DayLoadedEvent;
import com.WrapTextArea;
import com.zaldavik.ZaldaVik;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shows and edits the journal text of the current day.
 */
public class JournalView extends DockView
{
    private WrapTextArea textArea;
    private JScrollPane scrollPane;
    private LocalizedAction cutAction;
    private LocalizedAction copyAction;
    private LocalizedAction pasteAction;

    public JournalView()
    {
        super("JournalView");
    }

    /**
     * The text area must exist before createCenterPanel places it.
     */
    public final void initialize()
    {
        textArea = new WrapTextArea();
        // The text goes into the day as it is typed, so a save (backup, exit) holds what is on screen.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public final void insertUpdate(final DocumentEvent event)
            {
                saveText();
            }

            public final void removeUpdate(final DocumentEvent event)
            {
                saveText();
            }

            public final void changedUpdate(final DocumentEvent event)
            {
            }
        });
        super.initialize();
        loadSettings();
        loadText();
    }

    public final void createCenterPanel()
    {
        scrollPane = new JScrollPane(textArea);
        // A zero preferred size lets the dock layout decide the size instead of the text.
        scrollPane.setPreferredSize(new Dimension(0, 0));
        scrollPane.setBorder(Borders.buttonBorder);
        dockPanelManager.content = scrollPane;
    }

    public final void createUndoRedoItems()
    {
        super.createUndoRedoItems();
        cutAction = new LocalizedAction("Cut") {
            public final void actionPerformed(final ActionEvent event)
            {
                textArea.cut();
            }
        };
        copyAction = new LocalizedAction("Copy") {
            public final void actionPerformed(final ActionEvent event)
            {
                textArea.copy();
            }
        };
        pasteAction = new LocalizedAction("Paste") {
            public final void actionPerformed(final ActionEvent event)
            {
                textArea.paste();
            }
        };
    }

    public final void loadSettings()
    {
        super.loadSettings();
        textArea.setFont(font);
        textArea.setForeground(lineColor);
        textArea.setBackground(selectionColor);
    }

    /**
     * A day loaded (also after a user switch) shows its text; the text goes back into the day
     * before the day is saved and replaced.
     */
    public final void handleEvent(final ObjectHolder2 event)
    {
        super.handleEvent(event);
        if (event instanceof DayLoadedEvent)
            loadText();
        else if (event instanceof DayLoadingEvent)
            saveText();
    }

    public final void onActivate()
    {
        super.onActivate();
        loadText();
        editMenu = new JMenu("Edit");
        editMenu.setActionCommand("Edit");
        ServiceLocator.getMainFrame().addMenu("File", InsertPosition.AFTER, editMenu);
        ServiceLocator.getMainFrame().addMenuItems("Edit", "", InsertPosition.AFTER, new Object[] {cutAction, copyAction, pasteAction});
        ServiceLocator.getMainFrame().addToolBarItems("", InsertPosition.AFTER, true, new Object[] {cutAction, copyAction, pasteAction});
        ((ZaldaVik)ServiceLocator.getMainFrame()).createDateBar();
        textArea.requestFocus();
    }

    public final void flushChanges()
    {
        saveText();
        super.flushChanges();
    }

    private void loadText()
    {
        textArea.setText(ServiceLocator.getDayController().getDay().journalText);
        textArea.setCaretPosition(0);
    }

    private void saveText()
    {
        ServiceLocator.getDayController().getDay().journalText = textArea.getText();
    }

    public final String getViewId()
    {
        return "JournalView";
    }
}
