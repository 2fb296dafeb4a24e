/*
 * A JFileChooser filter that always shows directories and shows a file only when its name ends in
 * a dot followed by one of the given extensions, ignoring case.
 */
package com.cr.compass.util.dbextract2;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter
    extends FileFilter
{

    String            description;

    String[]          extensions;

    public ExtensionFileFilter()
    {
    }

    public ExtensionFileFilter(String description,
                               String[] exts)
    {
        // A null description falls back to the first extension, in the case the caller passed it.
        if (description == null)
        {
            this.description = exts[0];
        }
        else
        {
            this.description = description;
        }
        // Lowercases a clone, so the caller's array is left unchanged.
        extensions = exts.clone();
        toLower(extensions);
    }

    public ExtensionFileFilter(String description,
                               String extension)
    {
        this(description, new String[]
        {
            extension
        });
    }

    public boolean accept(File file)
    {
        if (file.isDirectory())
        {
            return true;
        }
        String path = file.getAbsolutePath().toLowerCase();
        int count = extensions.length;
        for (int i = 0; i < count; i++)
        {
            String extension = extensions[i];
            // Both sides are lowercase, so "x.Data" matches "data". The character before the match
            // must be a dot: "report.data" passes, but "mydata" fails because the preceding
            // character is 'y'.
            if ((path.endsWith(extension)) &&
                    (path.charAt(path.length() - extension.length() - 1) == '.'))
            {
                return true;
            }
        }
        return false;
    }

    public String getDescription()
    {
        return description;
    }

    private void toLower(String[] values)
    {
        int count = values.length;
        for (int i = 0; i < count; i++)
        {
            values[i] = values[i].toLowerCase();
        }
    }

}
