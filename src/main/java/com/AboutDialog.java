/*
 * Builds the modal, non-resizable About dialog: the constructor fills labels from AppInfo, from
 * the license's status and registeredTo values and from the main frame's about text, lays them
 * into a FormPanel inside the inherited contentPanel, attaches help to the Libraries button and
 * only then calls pack. The label fields are initialized after the super call and before the
 * constructor body, so every setter below can use them. The icon is loaded once and shared by all
 * instances.
 */
package com;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public final class AboutDialog extends CloseHelpDialog
{
	public AboutDialog(Frame owner, TrialLicense license)
	{
		super(owner, "About", true);

		this.descriptionTextArea.setWrapStyleWord(true);
		this.descriptionTextArea.setLineWrap(true);
		this.descriptionTextArea.setEditable(false);
		// Borrowing the title label's font and turning opacity off makes the wrapped text read
		// like another label on the white panel.
		this.descriptionTextArea.setFont(this.titleLabel.getFont());
		this.descriptionTextArea.setOpaque(false);

		setResizable(false);

		this.contentPanel.setBackground(Color.WHITE);
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		this.iconLabel.setIcon(aboutIcon);
		this.iconLabel.setBorder(new EmptyBorder(0, 0, 0, 10));

		// Replaces the plain "About" title passed to the superclass with one that names the
		// product.
		setTitle("About " + AppInfo.getProductName());

		this.titleLabel.setText(AppInfo.getProductName());
		this.versionLabel.setText("version " + AppInfo.getVersion());

		this.buildLabel.setText("Build: " + AppInfo.getBuildNumber());
		this.dateLabel.setText(AppInfo.getBuildDate());
		this.platformLabel.setText(AppInfo.getBuildTime());

		this.creditsLabel.setText(AppInfo.getCopyright());

		this.nameLabel.setText(license.status);
		this.authorLabel.setText(license.registeredTo);

		descriptionTextArea.setText(ServiceLocator.getMainFrame().getAboutText());

		FormPanel formPanel = new FormPanel();
		formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// One constraint object is reused for the license and credit rows, each spanning two
		// columns and centred.
		GridConstraints gc = new GridConstraints().withGridWidth(2).withAnchor(GridBagConstraints.CENTER);

		formPanel.add(this.iconLabel);
		// Title, version and build are stacked in a column beside the icon until closeSection ends
		// that block.
		formPanel.beginColumn();
		formPanel.nextRow();
		formPanel.add(this.titleLabel);
		formPanel.nextRow();
		formPanel.add(this.versionLabel);
		formPanel.nextRow();
		formPanel.add(this.buildLabel);
		formPanel.closeSection();

		formPanel.nextRow();
		formPanel.addFill(0.0, 1.0);
		formPanel.nextRow();

		formPanel.openSection(new GridConstraints().withGridWidth(0).withFill(GridBagConstraints.BOTH).withWeight(1, 1));

		formPanel.addComponent(this.nameLabel, gc);
		formPanel.nextRow();
		formPanel.addComponent(this.authorLabel, gc);
		formPanel.nextRow();
		formPanel.addComponent(this.creditsLabel, gc);
		formPanel.nextRow();
		formPanel.addFill(1.0, 1.0);
		formPanel.nextRow();
		// Puts the caret at the start of the text set earlier, so the description opens at its
		// first line.
		this.descriptionTextArea.setCaretPosition(0);
		formPanel.addComponent(this.descriptionTextArea, new GridConstraints().withFill(GridBagConstraints.BOTH));

		this.contentPanel.add(formPanel);

		// Help
		ServiceLocator.getMainFrame().getHelpBroker().enableHelpOnButton(librariesButton, "About", null);

		leftPanel.add(this.librariesButton);

		// pack runs last so the dialog is sized to the filled, laid-out content; text changed
		// after this would not resize it.
		pack();
	}

	private static final Icon aboutIcon = IconCache.getInstance().getIcon("/resources/images/about.png");

	private JLabel iconLabel = new JLabel();

	private JLabel dateLabel = new JLabel();

	private JLabel buildLabel = new JLabel();

	private JLabel platformLabel = new JLabel();

	private JLabel creditsLabel = new JLabel();

	private JLabel titleLabel = new JLabel();

	private JLabel versionLabel = new JLabel();

	private JLabel nameLabel = new JLabel();

	private JLabel authorLabel = new JLabel();

	private JTextArea descriptionTextArea = new JTextArea(5, 40);

	private JButton librariesButton = new JButton("Libraries...");
}
