/*
 * Shows a modal dialog that explains backup and restore and offers one button for each. Backup
 * goes from buildLayout, which picks a target path, to writeBackup, which saves the current day,
 * checkpoints the database and zips the whole databasePath directory into that file. Restore goes
 * through the static runRestore to restore, which copies a chosen file to restore.dbb in the
 * application data directory and then closes the application. On macOS both paths use the native
 * AWT FileDialog; elsewhere they use a JFileChooser that lists only .dbb files.
 */
package com;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public final class BackupRestoreDialog extends CloseHelpDialog {
	private static Logger logger = Logger.getLogger(BackupRestoreDialog.class.getName());
	private JTextArea infoArea;
	private JButton backupButton;
	private JButton restoreButton;
	/**
	 * Directory whose entire contents writeBackup zips; it is stored before init runs.
	 */
	private String databasePath;
	
	public BackupRestoreDialog(Frame parent,String databasePath) {
		super(parent,"Backup/Restore",true);
		this.databasePath = databasePath;
		setResizable(true);
		init();
	}
	
	/////////////////////////////////////////////////////////////////////
	// Dialog creation etc
	/////////////////////////////////////////////////////////////////////
	
	private void init() {
		// Binds this dialog to the "BackupDialog" help topic through the main frame's help broker.
		enableHelp("BackupDialog",ServiceLocator.getMainFrame().getHelpBroker());
		createComponents();
		layoutComponents();
		bindActions();
	}
	
	private void createComponents() {
		infoArea = new JTextArea();
		infoArea.setEditable(false);
		infoArea.setOpaque(false);
		// Taking the font from a plain JLabel and turning off opacity makes the read-only text
		// area look like label text on the dialog background.
		infoArea.setFont(new JLabel().getFont());
		infoArea.setText("" +
				"Use this dialog to backup and restore your database.\n" +
				"\n" +
				"A backup is a complete (zipped) copy of your database including all\n" +
				"your foods, daily log entries, reports, charts etc.\n" +
				"\n" +				
				"When a database is restored the current database is overwritten\n" +
				"with the restored database. To restore a database the application\n" +
				"must close. The restored database will be used when the application is\n" +
				"re-opened.");
		
		backupButton = new JButton("Backup...");
		restoreButton = new JButton("Restore...");
	}
	
	private void layoutComponents() {
		setResizable(false);	 
		FormPanel panel = new FormPanel();
		
		// The info text spans the whole row and stretches horizontally; the strut on the next row
		// leaves a 10-pixel gap above the two buttons.
		panel.addComponent(infoArea,new GridConstraints().withFill(GridBagConstraints.HORIZONTAL).withWeightX(1).withGridWidth(GridBagConstraints.REMAINDER));
		panel.nextRow();
		panel.addStrut(10,10);
		panel.nextRow();
		panel.add(backupButton);
		panel.add(restoreButton);
		
		contentPanel.add(panel);
		
		pack();
		centerOnShow = true;
	}
	
	private void bindActions() {
		backupButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				// The backup button runs buildLayout directly, while restore goes through the
				// static runRestore helper.
				buildLayout();
			}});
		
		restoreButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				 runRestore(BackupRestoreDialog.this);
			}});	
	}
	
	/////////////////////////////////////////////////////////////////////
	// Dialog functionality
	/////////////////////////////////////////////////////////////////////	
	
	/**
	 * Show the save (database) dialog, check for necessary overwrite and if OK
	 * copy the database to the specified location.
	 */
	public void buildLayout() {
	    // the awt file dialog is used on mac os
		JFileChooser fileChooser = new JFileChooser ();
		FileSystemView fsv = fileChooser.getFileSystemView();
		File defaultDirectory = fsv.getDefaultDirectory();
		
		// The default name carries the current date as yyyy-MM-dd, so backups made on different
		// days get different names and a second backup on the same day reuses the name.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		File selectedFile = new File(defaultDirectory,"dietbackup-" + dateStr + ".dbb");
		selectedFile.getAbsolutePath();
		boolean fileSelected = false;
        String filePath = null;
        
        // With the AWT dialog, a null directory or file means the user cancelled; in that case
        // fileSelected stays false and nothing is written.
        if (AppUtils.isMacOs()) {
        	FileDialog fileDialog = new FileDialog(ServiceLocator.getMainFrame().getFrame(),"Backup Database", FileDialog.SAVE);
        	fileDialog.setFile(selectedFile.getName());
        	fileDialog.setDirectory(selectedFile.getParent());
        	fileDialog.setVisible(true);
        	
        	if ( fileDialog.getDirectory() != null && fileDialog.getFile() != null) {
        		filePath = fileDialog.getDirectory() + fileDialog.getFile();
        		fileSelected = true;
        	}
        
        } else {
			fileChooser.setSelectedFile(selectedFile );
            fileChooser.setDialogTitle("Backup Database");
            // Directories are accepted so the user can navigate, and files are accepted only when
            // the name ends in ".dbb"; this match is case-sensitive.
            fileChooser.setFileFilter(new FileFilter(){

                @Override
                public boolean accept(File pathname) {
                    if ( pathname.isDirectory())
                        return true;
                    
                    if (!pathname.getName().endsWith(".dbb"))
                        return false;
                    
                    return true;
                }

                @Override
                public String getDescription() {
                    return "Database backup files (.dbb)";
                }});
            
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            int result  = fileChooser.showDialog(this,"Backup");	
            if (result == 	JFileChooser.APPROVE_OPTION) {
                filePath = fileChooser.getSelectedFile().getAbsolutePath();
                
                // confirm overwrite
                File overwriteFile = new File(filePath);
                // In this branch, an existing target brings up an OK/Cancel prompt; any answer
                // other than OK returns before writing and leaves the dialog open.
                if (overwriteFile.exists()) {
                    int choice = JOptionPane.showConfirmDialog(this, "File exists, overwrite?",AppInfo.getProductName(),JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
                    if (choice != JOptionPane.OK_OPTION)
                        return;
                }
                fileSelected = true;
            } 
        }
		
		// writeBackup runs only when a path was chosen, and the dialog hides only if the backup
		// succeeded, so after a failure the user can try again.
		if (fileSelected && writeBackup(filePath))
			setVisible(false);
	}
	
	/**
	 * Create the database backup .zip file.
	 * @param backupPath full path of the backup file
	 */
	private boolean writeBackup(String backupPath) {
		// Returns true when the zip was written and false when any exception occurred. Failures
		// are logged, shown as a warning, and the cursor is reset in the outer finally on every
		// path.
		boolean isOk = true;
		
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The current day is saved first and the database is checkpointed next, both before
			// the directory is read, so the zip holds the latest entries.
			ServiceLocator.getDayController().saveDay();
			ServiceLocator.getDatabase().checkpoint();
		
			FileOutputStream fos = new FileOutputStream(backupPath);
			try {
				ZipOutputStream zos = new ZipOutputStream(fos);
				File dir = new File(databasePath);
				AppUtils.addDirToZip(dir,zos);
				// Closing the zip stream finishes the archive; it must happen before the file
				// stream closes, which the inner finally always does, even when zipping fails.
				zos.close();
			} finally {
				fos.close();
			}
			
			// The cursor is reset before the message appears, so the dialog does not sit under a
			// wait cursor.
			setCursor(Cursor.getDefaultCursor());	
			ChartUtils.showError(this,"Backup complete to: " + backupPath);		
		}
		catch (Exception ex) {
			logger.log(Level.WARNING,"Error creating database backup",ex);
			ChartUtils.showWarning(this,"Error creating database backup\n" + ex.getMessage());
			isOk = false;
		}
		finally {
			setCursor(Cursor.getDefaultCursor());
		}
		
		return isOk;
	}
	
	/**
	 * Copy the backup database to the 'restore.dbb' file in the data directory and close the 
	 * application. When the application is reopened the database is restored.
	 */
	private void restore() {	
		
        // Nothing is restored in place: the chosen file is copied to restore.dbb and the
        // application is closed. If the user cancels, filePath stays null, nothing is copied and
        // the application keeps running.
        File selectedFile;
		try  {
			JFileChooser fileChooser = new JFileChooser ();
			FileSystemView fsv = fileChooser.getFileSystemView();
			File defaultDirectory = fsv.getDefaultDirectory();
			
	        String filePath = null;
	        
	        if (AppUtils.isMacOs()) {
	        	FileDialog fileDialog = new FileDialog(ServiceLocator.getMainFrame().getFrame(),"Restore Database", FileDialog.LOAD);
	        	// The macOS LOAD dialog starts in the default directory and applies no .dbb
	        	// filter.
	        	fileDialog.setDirectory(defaultDirectory.getAbsolutePath());
	        	fileDialog.setVisible(true);
	        	
	        	if ( fileDialog.getDirectory() != null && fileDialog.getFile() != null) 
	        		filePath = fileDialog.getDirectory() + fileDialog.getFile();
	        
	        } else {
                fileChooser.setDialogTitle("Restore Database");
                fileChooser.setFileFilter(new FileFilter(){

                    @Override
                    public boolean accept(File pathname) {
                        if ( pathname.isDirectory())
                            return true;
                        
                        if (!pathname.getName().endsWith(".dbb"))
                            return false;
                        
                        return true;
                    }

                    @Override
                    public String getDescription() {
                        return "Database backup files (.dbb)";
                    }});
	            
	            int result = fileChooser.showDialog(this,"Restore");	
	            if (result == 	JFileChooser.APPROVE_OPTION) 
	                filePath = fileChooser.getSelectedFile().getAbsolutePath();
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean restored = false;
			if (filePath != null) {
				selectedFile = new File(filePath);
				// The target is always restore.dbb in the application data directory, wherever the
				// chosen file lives.
				AppUtils.copyFile(filePath, new File(ServiceLocator.getMainFrame().getAppDataDirectory(),"restore.dbb").getAbsolutePath());
				restored = true;
			}
			setCursor(Cursor.getDefaultCursor());
			
			// onExit runs only after the copy returned normally; an exception from the copy jumps
			// to the catch block, so the application stays open.
			if (restored) {
				ChartUtils.showError(this,"To complete the database restore the application will now close.\nThe database will be restored when the application is reopened");
			    ServiceLocator.getMainFrame().onExit();
			}
		}
		catch (Exception ex) {
			logger.log(Level.WARNING,"Error copying database restore file",ex);
			ChartUtils.showWarning(this,"Error copying database restore file\n" + ex.getMessage());
		}
		finally {
			setCursor(Cursor.getDefaultCursor());
		}	
	}
	
	/////////////////////////////////////////////////////////////////////
	// Global functions
	/////////////////////////////////////////////////////////////////////
	
    /**
     * Run a database restore using the given dialog.
     */
	public static void runRestore(final BackupRestoreDialog dlg) {
		// Delegates to the given dialog's private restore, so a caller needs an existing dialog
		// instance.
		dlg.restore();
	}
}
