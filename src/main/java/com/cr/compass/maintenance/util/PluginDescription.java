package com.cr.compass.maintenance.util;

/**
 * This class holds the data for single plugin libraries for Compass
 * Maintenance.
 */
public class PluginDescription
{
    String pluginName = null;
    int pluginNameId = 0;
    String pluginClassName = null;
    int pluginHelpId = 0;
    boolean visible = false;
    
    public PluginDescription(String name, String nameId, String className, String helpId, String isVisible)
    {
        // plugin name as entered in properties
        this.pluginName = name;
        // class name of the plugin
        this.pluginClassName = className;
        
        // Both ids are parsed together; if either one fails, pluginHelpId becomes 0, and
        // pluginNameId keeps its parsed value only if it was parsed first.
        try
        {
            this.pluginNameId = Integer.parseInt(nameId);
            this.pluginHelpId = Integer.parseInt(helpId);
        }
        catch(Exception e)
        {
            this.pluginHelpId = 0;
        }
        
        // Visibility is true only for "true" in any case with optional surrounding blanks; a null
        // value throws NullPointerException.
        if(isVisible.toUpperCase().trim().equals("TRUE"))
        {
            this.visible = true;
        }
    }
   

    /**
     * @return Returns the plugin class name.
     */
    public String getPluginClassName()
    {
        return this.pluginClassName;
    }
    /**
     * @return Returns the pluginHelpId.
     */
    public int getPluginHelpId()
    {
        return this.pluginHelpId;
    }
    /**
     * @return Returns the plugin Name.
     */
    public String getPluginName()
    {
        return this.pluginName;
    }
    /**
     * @return Returns the pluginNameId.
     */
    public int getPluginNameId()
    {
        return this.pluginNameId;
    }
    /**
     * @return Returns the visible.
     */
    public boolean isVisible()
    {
        return this.visible;
    }
    /**
     * @param file The plugin class name to set.
     */
    public void setPluginClassName(String file)
    {
        this.pluginClassName = file;
    }
    /**
     * @param pluginHelpId The pluginHelpId to set.
     */
    public void setPluginHelpId(int pluginHelpId)
    {
        this.pluginHelpId = pluginHelpId;
    }
    /**
     * @param pluginName The pluginName to set.
     */
    public void setPluginName(String pluginName)
    {
        this.pluginName = pluginName;
    }
    /**
     * @param pluginNameId The pluginNameId to set.
     */
    public void setPluginNameId(int pluginNameId)
    {
        this.pluginNameId = pluginNameId;
    }
}
