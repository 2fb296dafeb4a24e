package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Stand-in for the Windows combo box UI of the Windows JDK (com.sun.java.swing.plaf.windows),
 * which a Linux JDK does not hold. It is the plain Basic combo box UI.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI
{
}
