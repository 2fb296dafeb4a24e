/*
 * Turns a Navigation tree into a JMenuBar. create casts its argument to Navigation and makes an
 * empty bar. toSwing then adds one top-level menu per navigation item, and constructMenu recurses
 * down the sub items. A sub item with children of its own becomes a nested menu. A childless
 * separator item becomes a separator, and any other childless item becomes a RexMenuItem with its
 * name and font, plus a check icon when it is marked default.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.navigation;

import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.AbstractSwingComponent;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexMenuItem;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Item;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Navigation;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class SwingMenuBar extends AbstractSwingComponent {

    private Navigation navigation;
    private JMenuBar menuBar;
    private static final String SELECTED_ICON = "Check.gif";

    /**
     * Leaves navigation and menuBar null. Use create, or call init, before toSwing.
     */
    public SwingMenuBar(){
    }

   public static SwingMenuBar create(Object navigationObject ){
        SwingMenuBar panel;
        panel = new SwingMenuBar();
        panel.init(navigationObject);
        return panel;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public final void init(Object navigationObject){
        // Throws ClassCastException when the object is not a Navigation.
        navigation = (Navigation)navigationObject;
        menuBar = new JMenuBar();
        setComponent(menuBar);
    }

    public JComponent toSwing() {
        // Each call appends the menus to the same bar again.
        for (Object item : navigation.getItems()){
            menuBar.add(constructMenu((Item)item));
        }
        return menuBar;
    }

    protected JMenu constructMenu(Item menuItem){

      JMenu menu = new JMenu(menuItem.getName());
      menu.setFont(getAWTFont(menuItem.getAppearance()));
      ArrayList theseItems = menuItem.getSubItems();
      JMenuItem entry;

      // An item with no sub items yields an empty menu.
      if(theseItems.size() > 0){
          for (Object subItem : theseItems){
              Item subMenuItem = (Item)subItem;
              // Children are tested before the separator flag, so an item that has sub items is
              // always built as a nested menu, even if it is also flagged as a separator.
              if(subMenuItem.getSubItems().size() > 0) {
                  menu.add(constructMenu(subMenuItem));
            } else {
                if (subMenuItem.isSeparator()) {
                  menu.addSeparator();
                } else {
                    entry = RexMenuItem.create(subMenuItem);
                    entry.setText(subMenuItem.getName());
                    entry.setFont(getAWTFont(subMenuItem.getAppearance()));
                    if(subMenuItem.isDefault()){
                        // The icon path is ICON_DIR, the platform file separator, then Check.gif.
                        entry.setIcon(new ImageIcon(ScreenBuilder.ICON_DIR +
                            RexClientProperties.FILE_SEPARATOR + SELECTED_ICON));
                    }
                    menu.add(entry);
                }
            }
          }
      }
    return menu;
}
}
