/*
 * Loads a text resource of tagged sections into a map of messages and returns them by key,
 * optionally filled in with MessageFormat arguments. loadResource must run before getMessage can
 * return anything, and each call replaces all earlier messages.
 */
package com;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class MessageBundle {
	private static final Class componentClass = new MessageBundle[0]
			.getClass().getComponentType();
	public static Logger logger = Logger.getLogger(componentClass.getName());
	private Map messages;
	/**
	 * Class used to locate resources; it is set to AppUtils on the first load and shared by all
	 * instances.
	 */
	private static Class resourceClass;

	public MessageBundle() {
		this.messages = new HashMap();
	}

	public final void loadResource(String argFile) {
		this.messages.clear();

		InputStream in = null;
		try {
			Class c = resourceClass;
			if (c == null) {
				c = new AppUtils[0].getClass().getComponentType();

				resourceClass = c;
			}
			in = c.getResourceAsStream(argFile);
			if (in == null)
				throw new IOException("Resource not found: " + argFile);
			InputStreamReader fr = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(fr);
			StringBuffer buf = new StringBuffer();

			String line = reader.readLine();
			if (line != null)
				line.trim();
			// An empty tag means no section is open, so text read at that point is dropped when
			// the next tag starts.
			String messageTag = "";

			// sections start with a "<!--## TAG -->" line; "*END" closes the current one
			while (line != null) {
				String testLine = line.trim();
				if ((testLine.length() > 6)
						&& (testLine.substring(0, 6).equals("<!--##"))) {
					String newMessageTag = testLine.substring(
							6,
							testLine.indexOf("-->")).trim().toUpperCase();
					// Example: the lines '<!--## welcome -->', 'Hi {0}' and '<!--## *END -->'
					// store key WELCOME with the text 'Hi {0}' plus a CRLF.
					if (!messageTag.equals("")) {
						this.messages.put(messageTag, buf.toString());
					}
					if (newMessageTag.equals("*END"))
						messageTag = "";
					else {
						messageTag = newMessageTag;
					}
					buf = new StringBuffer();
				} else {
					buf.append(line);
					buf.append("\r\n");
				}
				line = reader.readLine();
			}

			// Stores a last section that the file leaves unclosed.
			if (!messageTag.equals("")) {
				this.messages.put(messageTag, buf.toString());
			}

			reader.close();
			fr.close();
		} catch (IOException e) {
			// A missing or unreadable resource is only logged, which leaves the map empty or
			// partly filled.
			logger.log(Level.WARNING, e.getMessage(), e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	public final String getMessage(String key, Object... args) {
		if (args.length == 0) {
			// Keys match regardless of case and surrounding spaces, because tags were upper-cased
			// when loaded.
			return (String) this.messages.get(key.trim().toUpperCase());
		}
		return MessageFormat.format((String) this.messages.get(key.trim()
				.toUpperCase()), args);
	}
}
