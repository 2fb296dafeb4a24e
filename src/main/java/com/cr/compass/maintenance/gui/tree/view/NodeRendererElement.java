/*
 * Holds one entry of a NodeRenderer list: literal text, a text id, an icon id or an Icon, chosen
 * by the type code passed at construction. Each render call builds a fresh JLabel from the stored
 * value and resolves ids through CP at that moment; the selected variant also sets the label
 * colours. toString gives a text form of the same value, with icon ids mapped to short names
 * through a fixed table, so a whole renderer can be written out as one line of text.
 */
package com.cr.compass.maintenance.gui.tree.view;

import com.cr.compass.maintenance.util.CP;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Because it extends NodeRenderer, each element also carries its own separate element list and
 * panel, which the methods here leave alone.
 */
public class NodeRendererElement extends NodeRenderer {
    /**
     * Type codes; the value decides which field holds the data and which branch each switch below
     * takes.
     */
    public static final int TEXT = 1;
    public static final int TEXT_ID = 2;
    public static final int ICON_ID = 3;
    public static final int ICON = 4;

    /**
     * One of the four codes above. Any other value gives a "???" label from the render methods and
     * "???" from toString.
     */
    private int type;
    /**
     * Read only for TEXT_ID and ICON_ID; the other two constructors leave it at 0.
     */
    private int id;
    /**
     * Set only by the String constructor, and read only for TEXT.
     */
    private String text;
    private Icon icon = null;

    /**
     * The type code is stored as given and not checked against the constructor used; the id is
     * read only when the type is TEXT_ID or ICON_ID.
     */
    public NodeRendererElement(int type, int id) {
        super();
        this.type = type;
        this.id = id;
    }

    /**
     * The text is read only when the type is TEXT.
     */
    public NodeRendererElement(int type, String text) {
        super();
        this.type = type;
        this.text = text;
    }

    /**
     * The icon is read only when the type is ICON.
     */
    public NodeRendererElement(int type, Icon icon) {
        super();
        this.type = type;
        this.icon = icon;
    }

    /**
     * Builds a new JLabel on every call, so each panel rebuild gets its own components. Ids are
     * resolved through CP.getIcon or CP.getText at this moment.
     */
    public Component getComponent() {
        Component component;
        switch (type) {
            case ICON_ID:
                component = new JLabel(CP.getIcon(id));
                break;
            case ICON:
                component = new JLabel(icon);
                break;
            case TEXT:
                component = new JLabel(text);
                break;
            case TEXT_ID:
                component = new JLabel(CP.getText(id));
                break;
            default:
                component = new JLabel("???");
                break;
        }
        return component;
    }

    /**
     * Picks the label the same way as getComponent, then applies a fixed colour pair looked up by
     * name in CP: unselected labels get black text on blue, selected ones blue text on black.
     */
    public Component getComponent(boolean selected) {
        Component component = null;
        switch (type) {
            case ICON_ID:
                component = new JLabel(CP.getIcon(id));
                break;
            case ICON:
                component = new JLabel(icon);
                break;
            case TEXT:
                component = new JLabel(text);
                break;
            case TEXT_ID:
                component = new JLabel(CP.getText(id));
                break;
            default:
                component = new JLabel("???");
                break;
        }
        if (!selected) {
            component.setForeground(CP.getColor("black"));
            component.setBackground(CP.getColor("blue"));
        } else {
            component.setForeground(CP.getColor("blue"));
            component.setBackground(CP.getColor("black"));
        }
        return component;
    }

    // textual form of an icon id, used by toString
    private String getIconName(int iconId) {
        String name;
        // Several ids share a name; for example, 221 and 312 both give "+", and 222, 380 and 383
        // all give "-". The text form therefore cannot be mapped back to a single id.
        switch (iconId) {
            case 218:
                name = "NOT";
                break;
            case 219:
                name = "AND";
                break;
            case 220:
                name = "OR";
                break;
            case 221:
                name = "+";
                break;
            case 222:
                name = "-";
                break;
            case 223:
                name = "=";
                break;
            case 224:
                name = ">";
                break;
            case 225:
                name = "<";
                break;
            case 226:
                name = "UNKNOWN";
                break;
            case 227:
                name = "IF";
                break;
            case 228:
                name = "THEN";
                break;
            case 229:
                name = "ELSE";
                break;
            case 309:
                name = "CONCAT";
                break;
            case 310:
                name = "FITS";
                break;
            case 311:
                name = "*";
                break;
            case 312:
                name = "+";
                break;
            case 313:
                name = ">";
                break;
            case 314:
                name = "relType";
                break;
            case 315:
                name = "project";
                break;
            case 316:
                name = "";
                break;
            case 317:
                name = "FOR";
                break;
            case 318:
                name = "DO";
                break;
            case 319:
                name = "COLLECT";
                break;
            case 320:
                name = "IN";
                break;
            case 321:
                name = "GET";
                break;
            case 322:
                name = "FROM";
                break;
            case 323:
                name = "project";
                break;
            case 324:
                name = "(";
                break;
            case 325:
                name = ")";
                break;
            case 326:
                name = "Var";
                break;
            case 327:
                name = "Bool";
                break;
            case 328:
                name = "Date";
                break;
            case 329:
                name = "Dual";
                break;
            case 330:
                name = "Agg";
                break;
            case 331:
                name = "Single";
                break;
            case 332:
                name = "String";
                break;
            case 333:
                name = "Period";
                break;
            case 334:
                name = "Pot";
                break;
            case 335:
                name = "Time";
                break;
            case 336:
                name = "List";
                break;
            case 337:
                name = "Set";
                break;
            case 338:
                name = "COReference";
                break;
            case 339:
                name = "DBRefernence";
                break;
            case 342:
                name = "OF";
                break;
            case 350:
                name = "UnknownStart";
                break;
            case 351:
                name = "UnknownEnd";
                break;
            case 352:
                name = "UnknownDur";
                break;
            case 356:
                name = "Append";
                break;
            case 357:
                name = "Count";
                break;
            case 358:
                name = "Includes";
                break;
            case 360:
                name = "Today";
                break;
            case 361:
                name = "Year";
                break;
            case 362:
                name = "Month";
                break;
            case 363:
                name = "Day";
                break;
            case 364:
                name = "Between";
                break;
            case 365:
                name = "After";
                break;
            case 366:
                name = "DurMax";
                break;
            case 367:
                name = "DurMin";
                break;
            case 368:
                name = "StartMin";
                break;
            case 369:
                name = "StartMax";
                break;
            case 370:
                name = "EndMin";
                break;
            case 371:
                name = "EndMax";
                break;
            case 374:
                name = ">=";
                break;
            case 375:
                name = "<=";
                break;
            case 376:
                name = "<";
                break;
            case 377:
                name = "/";
                break;
            case 378:
                name = "Max";
                break;
            case 379:
                name = "Min";
                break;
            case 380:
                name = "-";
                break;
            case 381:
                name = "Abs";
                break;
            case 382:
                name = "Round";
                break;
            case 383:
                name = "-";
                break;
            case 384:
                name = "Not Found";
                break;
            case 389:
                name = "->";
                break;
            case 390:
                name = "UnknownOp";
                break;
            case 516:
                name = "<>";
                break;
            // An id missing from the table yields "??? " followed by the number; for example, 400
            // gives "??? 400", so the text still shows which id was used.
            default:
                name = "??? " + iconId;
                break;
        }
        return name;
    }

    /**
     * For ICON the Icon object itself is not consulted: the string is "Icon" followed by the id
     * field. For TEXT the stored string is returned unchanged.
     */
    @Override
    public String toString() {
        switch (type) {
            case ICON_ID:
                return getIconName(id);
            case ICON:
                return "Icon" + id;
            case TEXT:
                return text;
            case TEXT_ID:
                // Uses the same CP lookup as rendering, done at call time.
                return CP.getText(id);
            default:
                return "???";
        }
    }

}
