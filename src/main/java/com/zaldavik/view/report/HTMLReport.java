/*
 * Shared base for reports rendered as HTML. The template bundle holds the page frame and STYLE,
 * the helper bundle holds each report's row templates, and output collects the rows. Subclasses
 * load their helper resource, call updateEnabledState to reset output and build the style from
 * colour preferences, append rows with append2, and finally format REPORT from style and output.
 */
package com.zaldavik.view.report;

import com.AppUtils;
import com.DefaultSettings;
import com.MessageBundle;
import com.PreferenceManager;
import com.ServiceLocator;

import java.awt.Color;

public abstract class HTMLReport extends BaseReport {
	public MessageBundle template;
	public MessageBundle helper;
	public StringBuffer output;
	public String style;
	
	public HTMLReport() {
		super();
		
		helper = new MessageBundle();
		template = new MessageBundle();
		template.loadResource("/resources/ReportTemplate.html");
	}
	
	public final void updateEnabledState() {
		output = new StringBuffer();
		PreferenceManager manager = ServiceLocator.getPreferenceManager();
		Color background = Color.WHITE;
		Color textback = (Color)manager.getPreference(DefaultSettings.editColor);
		Color count = (Color)manager.getPreference(DefaultSettings.dataColor);
		Color headback = (Color)manager.getPreference(DefaultSettings.mealColor);
		Color totalback = (Color)manager.getPreference(DefaultSettings.totalColor);
		style = template.getMessage("STYLE", toHex(background), toHex(textback), 
			toHex(count), toHex(headback), toHex(totalback));
		// After formatting, square brackets in the style text are turned into braces.
		style = style.replace('[', '{');
		style = style.replace(']', '}');
		
		output = new StringBuffer();
	}
	

	
	/**
	 * Puts a # before AppUtils' hex form of the colour for use in the style text.
	 */
	public static String toHex(Color c) {
		return "#" + AppUtils.toHex(c);
	}
	
	/**
	 * Formats the helper template under key with objs and appends the result; output must first be
	 * created by updateEnabledState.
	 */
	public final void append2(String key, Object... objs) {
		output.append(helper.getMessage(key, objs));
	}
}
