package com.cr.compass.maintenance.help;

import com.cr.compass.pool.Persistent;

/**
 * Interface for Trees What be used in a HelpActionListener
 * Implement this methode for a Tree to show kontext sensitive
 * Helphage for a selected node of the tree
 */
public interface NodeHelpExtractor {
   /**
    * May return null when nothing is selected; help then shows the not-found page.
    */
   Persistent getPersistentFromSelectedNode();
}
