/*
 * Moves XML between dom4j documents and the program's objects. loadXml() parses a reader and hands
 * the root element to an XmlLoadable, and loadXmlFile() opens a class-path resource and passes it
 * to loadXml(). writeXml() lets a report fill a new document under a named root and writes it out.
 * Each failure is logged at the caller's level and rethrown as JournalException.
 */
package com;

import com.zaldavik.view.report.BaseReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class XmlLoader {
  
  private static Logger logger = Logger.getLogger(XmlLoader.class.getName());

  /**
   * Loads an XML document from a given reader into an abstract {@link XmlLoadable}.
   * The reader won't be closed.
   */
  public static void loadXml(XmlLoadable loadable, Reader reader, Level level) throws JournalException {
    String errorText = null;
    Exception err = null;
    try {
      org.dom4j.io.SAXReader xmlReader = new org.dom4j.io.SAXReader();
      // External entities are not resolved
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      org.dom4j.Document xmlDoc = xmlReader.read(reader);
      loadable.loadFromXml(xmlDoc.getRootElement());
    }
    catch (IOException ex) {
      // IO failures get a fixed message, while any other failure, including one thrown by
      // loadFromXml, keeps its own message.
      err = ex;
      errorText = "File IO error";
    }
    catch (Exception ex) {
      err = ex;
      errorText = ex.getMessage();
    }
    if (err != null) {
      logger.log(level, errorText, err);
      throw new JournalException(errorText, err);
    }
  }

  /**
   * Loads an XML resource specified by a resource path into an abstract {@link XmlLoadable}.
   */
  public static void loadXmlFile(XmlLoadable loadable, String file, Level level) throws JournalException {
    logger.log(level, "Loading xml file: "+file);
    InputStream istream = null;
    try {
      // The path is resolved relative to this class's package unless it begins with a slash; a
      // missing resource becomes an IOException and therefore a JournalException.
      istream = XmlLoader.class.getResourceAsStream(file);
      if (istream == null) {
        throw new IOException("Resource not found: " + file);
      }
      Reader reader = new InputStreamReader(istream);
      loadXml(loadable, reader, level);
      reader.close();
    }
    catch (IOException ex) {
      logger.log(level, ex.getMessage(), ex);
      throw new JournalException(ex);
    }
    finally {
      // Closes the stream even when loadXml() throws, since its JournalException is not caught
      // here and skips reader.close().
      if (istream != null) {
        try {
          istream.close();
        }
        catch (IOException ex2) {
        }
      }
    }
  }

  /**
   * Writes a report out to a writer.
   */
  public static void writeXml(BaseReport report, String rootElement, Writer writer, Level level) throws JournalException {
    try {
      org.dom4j.Element root;
      org.dom4j.Document doc = org.dom4j.DocumentFactory.getInstance().createDocument();
      root = doc.addElement(rootElement);
      report.writeXml(root);
      doc.write(writer);
    }
    catch (Exception ex) {
      logger.log(level, ex.getMessage(), ex);
      throw new JournalException(ex);
    }
  }
}
