/*
 * Formats each log record as one line: the level, the simple class name and method, the message in
 * brackets, padding to column 100, then the date and time and the full source class or logger
 * name, followed by any stack trace. The Date, the argument array and the MessageFormat are reused
 * across calls, which is why format() is synchronized.
 */
package com;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

public final class LogFormatter extends Formatter {
  
  public Date date = new Date();
  private MessageFormat messageFormat;
  private Object[] args = new Object[1];
  private String lineSeparator = (String) AccessController.doPrivileged
      (new GetPropertyAction("line.separator"));
  
  public LogFormatter() {
  }
  
  public synchronized String format(LogRecord record) {
    StringBuffer sb = new StringBuffer();
    
    sb.append(record.getLevel().getLocalizedName());
    sb.append(" ");
    
    if (record.getSourceMethodName() != null) {
      String className;
      int p;
      if (record.getSourceClassName() != null) {
        className = record.getSourceClassName();
        p = className.lastIndexOf(".");
        // A class name without a dot is left out; otherwise only the part after the last dot is
        // written.
        if (p>=0) {
          sb.append(className.substring(p+1));
          sb.append(".");
        }
      }
      sb.append(record.getSourceMethodName());
    }
    
    // Format the message
    String message;
    if ((message = formatMessage(record)) != null) {
      sb.append(" [");
      sb.append(message);
      sb.append("]");
    }
    
    // Pad to a standard length
    int index = sb.length();
    // Pads the prefix to 100 characters so the timestamps line up: a 30-character prefix gets 70
    // spaces, and one longer than 100 gets none.
    while (index<100) {
      sb.append(" ");
      index++;
    }
    
    // Append the record's date and time
    date.setTime(record.getMillis());
    args[0] = date;
    StringBuffer text = new StringBuffer();
    // Built on first use and kept for later records.
    if (messageFormat == null) {
      messageFormat = new MessageFormat("{0,date} {0,time}");
    }
    messageFormat.format(args, text, null);
    sb.append(text);
    sb.append(" ");
    
    if (record.getSourceClassName() != null) {
      sb.append(" ");
      sb.append(record.getSourceClassName());
    }
    else {
      sb.append(" ");
      sb.append(record.getLoggerName());
    }
    sb.append(lineSeparator);
    if (record.getThrown() != null) {
      try {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        record.getThrown().printStackTrace(pw);
        pw.close();
        sb.append(sw.toString());
      }
      catch (Exception ex) {
      }
    }
    return sb.toString();
  }
}
