/*
 * Builds a fixed-size modal dialog of four label rows. The values come from AppInfo and the
 * licence once, at construction, so a later registration is not shown while the dialog stays open.
 */
package com;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog showing the product, version, licence status and the support website.
 */
public final class SupportDialog extends CloseHelpDialog
{
	public SupportDialog(Frame owner, TrialLicense license)
	{
		super(owner, AppInfo.getProductName() + " Support", true);
		setResizable(false);

		FormPanel formPanel = new FormPanel();
		formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		formPanel.addLabel("Product:");
		formPanel.add(new JLabel(AppInfo.getProductName()));
		formPanel.nextRow();
		formPanel.addLabel("Version:");
		formPanel.add(new JLabel(AppInfo.getVersion() + " (build " + AppInfo.getBuildNumber() + ")"));
		formPanel.nextRow();
		formPanel.addLabel("Licence:");
		// trim drops the trailing space when registeredTo is empty, so "Trial Expired " shows as
		// "Trial Expired".
		formPanel.add(new JLabel((license.status + " " + license.registeredTo).trim()));
		formPanel.nextRow();
		formPanel.addLabel("Support:");
		formPanel.add(new JLabel(AppInfo.getWebsite()));

		this.contentPanel.add(formPanel);
		// Sizes the dialog to fit the form.
		pack();
	}
}
