package com;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.dom4j.Element;

/**
 * Manages Swing <code>Action</code> configuration.
 */
public final class ActionManager implements XmlLoadable
{
    public static Logger logger = Logger.getLogger(ActionManager.class.getName());

    /** Maps names to resources (such as images) */
    private Map resources = new HashMap();

    /** Maps names to ActionDefinition objects */
    private Map actions = new HashMap();

    /**
     * Initialize the ActionManager
     * 
     * @param resource Name of resource containing configuration XML
     * @throws JournalException - if error loading resource 
     */
    public ActionManager(String resource) throws JournalException
    {
        // The loader calls back into loadFromXml with the configuration element.
        XmlLoader.loadXmlFile(this, resource, Level.FINE);
    }

    /**
     * Configure an action
     * 
     * @param name Name of Action to configure
     * @param action Action to configure
     */
    public final void configureAction(String name, Action action)
    {
        ActionDefinition def = (ActionDefinition)this.actions.get(name);

        if (def != null)
        {
            // These keys equal the Action constants ACTION_COMMAND_KEY, NAME, SHORT_DESCRIPTION,
            // ACCELERATOR_KEY and SMALL_ICON.
            action.putValue("ActionCommandKey", name);

            // Only attributes present in the XML overwrite the action's values; the rest stay as
            // they were.
            if (def.label != null)
            {
                action.putValue("Name", def.label);
            }

            if (def.tooltip != null)
            {
                action.putValue("ShortDescription", def.tooltip);
            }

            if (def.shortcut != null)
            {
                action.putValue("AcceleratorKey", def.shortcut);
            }

            if (def.icon != null)
            {
                action.putValue("SmallIcon", def.icon);
            }
        }
        else
        {
            // An undefined name leaves the action unchanged apart from this warning.
            logger.log(Level.WARNING, "Missing XML Action definition for: " + name);
        }
    } // End configureAction

    public final void loadFromXml(Element elem) throws Exception
    {
        String name;
        String value;

        // Retrieve resources
        List res = elem.elements("Resource");
        // Resources must load before actions, because ActionDefinition resolves its icons through
        // getIcon, which reads this map.
        for (Iterator i = res.iterator(); i.hasNext();)
        {
            Element resource = (Element)i.next();
            // A Resource element missing Name or Value gets a null attribute here and fails with
            // NullPointerException.
            name = resource.attribute("Name").getValue();
            value = resource.attribute("Value").getValue();
            // A duplicate resource name replaces the earlier value, and likewise for duplicate
            // action names below.
            this.resources.put(name, value);
        }

        // Retrieve Actions
        List acts = elem.elements("Action");
        for (Iterator i = acts.iterator(); i.hasNext();)
        {
            Element actionElem = (Element)i.next();

            ActionDefinition action = new ActionDefinition();
            action.loadFromXml(actionElem);

            // Store the action
            this.actions.put(actionElem.attribute("Name").getValue(), action);
        }

    } // End loadFromXml()

    /**
     * Return a cached icon
     * 
     * @param name Name of icon
     * @return Icon, or NULL if no such icon exists
     */
    public final Icon getIcon(String name)
    {
        Icon icon = null;
        String imgName = (String)this.resources.get(name);

        if (imgName != null)
        {
            icon = IconCache.getInstance().getIcon(imgName);
        }

        return icon;
    }

    /**
     * Contains the definition for an action
     */
    private final class ActionDefinition implements XmlLoadable
    {
        public String label;
        public String tooltip;
        public KeyStroke shortcut;
        public Icon icon;

        public final void loadFromXml(Element action) throws Exception
        {
            this.label = action.attributeValue("Label");
            this.tooltip = action.attributeValue("Tooltip");

            String key = action.attributeValue("Shortcut");
            if (key != null)
            {
                // On macOS, shortcuts use the command key instead of control
                if (net.sourceforge.retroweaver.runtime.java.lang.String_.contains(key, "ctrl") && AppUtils.isMacOs() )
                {
                    // Every "ctrl" occurrence in the shortcut text is replaced.
                    key = net.sourceforge.retroweaver.runtime.java.lang.String_.replace(key, "ctrl", "meta");
                }
                // KeyStroke.getKeyStroke returns null for text it cannot parse, leaving no
                // accelerator.
                this.shortcut =	KeyStroke.getKeyStroke(key);
            }

            String iconName = action.attributeValue("Icon");
            if (iconName != null)
            {
                // The attribute names a resource, not an image; an unknown name gives a null icon.
                this.icon = getIcon(iconName);
            }
        } // End loadFromXml

    } // End ActionDefinition

} // End class ActionManager
