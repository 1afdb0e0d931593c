package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

// The semantic role of a node, or an action or state named in its action set.
public abstract class SemanticRole extends NamedOrdinal implements Role
{

   // The application role.
   public static final SemanticRole APPLICATION = new ApplicationRole("APPLICATION", 0);

   // A grouping of semantic children.
   public static final SemanticRole GROUP = new GroupRole("GROUP", 1);

   // A text node.
   public static final SemanticRole TEXT = new SemanticRoleR("TEXT", 2);

   // A button.
   public static final SemanticRole BUTTON = new ButtonRole("BUTTON", 3);

   // An ordered list of items.
   public static final SemanticRole LIST = new ListRole("LIST", 4);

   // A fallback role for content that does not fit any other defined role.
   public static final SemanticRole CUSTOM = new SemanticRoleBase("CUSTOM", 5);

   // An editable text input.
   public static final SemanticRole TEXT_FIELD = new SemanticRoleS("TEXT_FIELD", 6);

   // A tabular grid of cells.
   public static final SemanticRole TABLE = new SemanticRoleQ("TABLE", 7);

   // A tab strip.
   public static final SemanticRole TAB_LIST = new SemanticRoleP("TAB_LIST", 8);

   // A selectable tab in a tab strip.
   public static final SemanticRole TAB = new SemanticRoleO("TAB", 9);

   // A scrollable viewport.
   public static final SemanticRole SCROLL_VIEWPORT = new SemanticRoleG("SCROLL_VIEWPORT", 10);

   // A Boolean selection control.
   public static final SemanticRole CHECK_BOX = new CheckBoxRole("CHECK_BOX", 11);

   // A group of radio buttons.
   public static final SemanticRole RADIO_GROUP = new SemanticRoleF("RADIO_GROUP", 12);

   // A radio button.
   public static final SemanticRole RADIO_BUTTON = new SemanticRoleE("RADIO_BUTTON", 13);

   // A validation error message.
   public static final SemanticRole VALIDATION_ERROR = new SemanticRoleW("VALIDATION_ERROR", 14);

   // A popup surface.
   public static final SemanticRole POPUP = new SemanticRoleC("POPUP", 15);

   // A selector control.
   public static final SemanticRole SELECTOR = new SemanticRoleH("SELECTOR", 16);

   // An option of a selector.
   public static final SemanticRole SELECTOR_OPTION = new SemanticRoleI("SELECTOR_OPTION", 17);

   // A menu bar.
   public static final SemanticRole MENU_BAR = new MenuBarRole("MENU_BAR", 18);

   // A menu.
   public static final SemanticRole MENU = new MenuRole("MENU", 19);

   // A menu item.
   public static final SemanticRole MENU_ITEM = new MenuItemRole("MENU_ITEM", 20);

   // A visual separator between menu entries.
   public static final SemanticRole MENU_SEPARATOR = new MenuSeparatorRole("MENU_SEPARATOR", 21);

   // A toolbar.
   public static final SemanticRole TOOL_BAR = new SemanticRoleU("TOOL_BAR", 22);

   // A separator.
   public static final SemanticRole SEPARATOR = new SemanticRoleJ("SEPARATOR", 23);

   // A region with a context menu.
   public static final SemanticRole CONTEXT_MENU_REGION = new ContextMenuRegionRole("CONTEXT_MENU_REGION", 24);

   // A progress indicator.
   public static final SemanticRole PROGRESS_INDICATOR = new SemanticRoleD("PROGRESS_INDICATOR", 25);

   // A slider.
   public static final SemanticRole SLIDER = new SemanticRoleK("SLIDER", 26);

   // A group box.
   public static final SemanticRole GROUP_BOX = new GroupBoxRole("GROUP_BOX", 27);

   // A hyperlink.
   public static final SemanticRole HYPERLINK = new HyperlinkRole("HYPERLINK", 28);

   // A status bar.
   public static final SemanticRole STATUS_BAR = new SemanticRoleN("STATUS_BAR", 29);

   // A two-state button.
   public static final SemanticRole TOGGLE_BUTTON = new SemanticRoleT("TOGGLE_BUTTON", 30);

   // A split pane.
   public static final SemanticRole SPLIT_PANE = new SemanticRoleM("SPLIT_PANE", 31);

   // An image.
   public static final SemanticRole IMAGE = new ImageRole("IMAGE", 32);

   // A date entry control.
   public static final SemanticRole DATE_EDITOR = new DateEditorRole("DATE_EDITOR", 33);

   // A hierarchical outline.
   public static final SemanticRole OUTLINE = new SemanticRoleA("OUTLINE", 34);

   // An editable text input whose value must match a mask.
   public static final SemanticRole MASKED_TEXT_FIELD = new MaskedTextFieldRole("MASKED_TEXT_FIELD", 35);

   // A numeric entry control.
   public static final SemanticRole SPIN_BOX = new SemanticRoleL("SPIN_BOX", 36);

   // A color entry control.
   public static final SemanticRole COLOR_EDITOR = new ColorEditorRole("COLOR_EDITOR", 37);

   // A hierarchical table that combines a tree structure with columns.
   public static final SemanticRole TREE_TABLE = new SemanticRoleV("TREE_TABLE", 38);

   // Further roles. They have no visitor method of their own and reach custom().

   public static final SemanticRole GENERIC = new SemanticRoleBase("GENERIC", 39);
   public static final SemanticRole CONTAINER = new SemanticRoleBase("CONTAINER", 40);
   public static final SemanticRole DIALOG = new SemanticRoleBase("DIALOG", 41);
   public static final SemanticRole WINDOW = new SemanticRoleBase("WINDOW", 42);
   public static final SemanticRole ROOT = new SemanticRoleBase("ROOT", 43);
   public static final SemanticRole OVERLAY = new SemanticRoleBase("OVERLAY", 44);
   public static final SemanticRole DOCUMENT = new SemanticRoleBase("DOCUMENT", 45);
   public static final SemanticRole LABEL = new SemanticRoleBase("LABEL", 46);
   public static final SemanticRole STATIC_TEXT = new SemanticRoleBase("STATIC_TEXT", 47);
   public static final SemanticRole TEXT_AREA = new SemanticRoleBase("TEXT_AREA", 48);
   public static final SemanticRole TEXT_RANGE = new SemanticRoleBase("TEXT_RANGE", 49);
   public static final SemanticRole CHART = new SemanticRoleBase("CHART", 50);
   public static final SemanticRole GRID = new SemanticRoleBase("GRID", 51);
   public static final SemanticRole ROW = new SemanticRoleBase("ROW", 52);
   public static final SemanticRole ROW_GROUP = new SemanticRoleBase("ROW_GROUP", 53);
   public static final SemanticRole CELL = new SemanticRoleBase("CELL", 54);
   public static final SemanticRole TABLE_CELL = new SemanticRoleBase("TABLE_CELL", 55);
   public static final SemanticRole TREE = new SemanticRoleBase("TREE", 56);
   public static final SemanticRole TREE_ITEM = new SemanticRoleBase("TREE_ITEM", 57);
   public static final SemanticRole TREE_GRID = new SemanticRoleBase("TREE_GRID", 58);
   public static final SemanticRole TAB_PANEL = new SemanticRoleBase("TAB_PANEL", 59);
   public static final SemanticRole ITEM = new SemanticRoleBase("ITEM", 60);
   public static final SemanticRole OPTION = new SemanticRoleBase("OPTION", 61);
   public static final SemanticRole LIST_ITEM = new SemanticRoleBase("LIST_ITEM", 62);
   public static final SemanticRole SEMANTIC_GROUP = new SemanticRoleBase("SEMANTIC_GROUP", 63);
   public static final SemanticRole CONTROL = new SemanticRoleBase("CONTROL", 64);
   public static final SemanticRole INPUT = new SemanticRoleBase("INPUT", 65);
   public static final SemanticRole TOOLTIP = new SemanticRoleBase("TOOLTIP", 66);
   public static final SemanticRole TIME_SELECTOR = new SemanticRoleBase("TIME_SELECTOR", 67);
   public static final SemanticRole STATISTIC = new SemanticRoleBase("STATISTIC", 68);
   public static final SemanticRole NAVIGATION = new SemanticRoleBase("NAVIGATION", 69);
   public static final SemanticRole MONOGRAM = new SemanticRoleBase("MONOGRAM", 70);
   public static final SemanticRole FORM_FIELD = new SemanticRoleBase("FORM_FIELD", 71);
   public static final SemanticRole DROP_TARGET = new SemanticRoleBase("DROP_TARGET", 72);
   public static final SemanticRole DEFAULT = new SemanticRoleBase("DEFAULT", 73);
   public static final SemanticRole CHAT_BUBBLE = new SemanticRoleBase("CHAT_BUBBLE", 74);
   public static final SemanticRole TIME_FIELD = new SemanticRoleBase("TIME_FIELD", 121);

   // The actions a node offers, and the capabilities and states it reports, named in its action
   // set.

   public static final SemanticRole FOCUS = new SemanticRoleBase("FOCUS", 75);
   public static final SemanticRole ACTIVATE = new SemanticRoleBase("ACTIVATE", 76);
   public static final SemanticRole PRESS = new SemanticRoleBase("PRESS", 77);
   public static final SemanticRole INVOKE = new SemanticRoleBase("INVOKE", 78);
   public static final SemanticRole TOGGLE = new SemanticRoleBase("TOGGLE", 79);
   public static final SemanticRole SELECT = new SemanticRoleBase("SELECT", 80);
   public static final SemanticRole MULTI_SELECT = new SemanticRoleBase("MULTI_SELECT", 81);
   public static final SemanticRole CLEAR_SELECTION = new SemanticRoleBase("CLEAR_SELECTION", 82);
   public static final SemanticRole EXPAND = new SemanticRoleBase("EXPAND", 83);
   public static final SemanticRole COLLAPSE = new SemanticRoleBase("COLLAPSE", 84);
   public static final SemanticRole INCREMENT = new SemanticRoleBase("INCREMENT", 85);
   public static final SemanticRole DECREMENT = new SemanticRoleBase("DECREMENT", 86);
   public static final SemanticRole SET_VALUE = new SemanticRoleBase("SET_VALUE", 87);
   public static final SemanticRole SET_RANGE = new SemanticRoleBase("SET_RANGE", 88);
   public static final SemanticRole SET_DATE = new SemanticRoleBase("SET_DATE", 89);
   public static final SemanticRole SET_PARTIAL_DATE = new SemanticRoleBase("SET_PARTIAL_DATE", 90);
   public static final SemanticRole SET_COLOUR = new SemanticRoleBase("SET_COLOUR", 91);
   public static final SemanticRole SET_ALPHA = new SemanticRoleBase("SET_ALPHA", 92);
   public static final SemanticRole ZOOM = new SemanticRoleBase("ZOOM", 93);
   public static final SemanticRole SCROLL_INTO_VIEW = new SemanticRoleBase("SCROLL_INTO_VIEW", 94);
   public static final SemanticRole SHOW_ON_SCREEN = new SemanticRoleBase("SHOW_ON_SCREEN", 95);
   public static final SemanticRole SCROLL_VERTICAL = new SemanticRoleBase("SCROLL_VERTICAL", 96);
   public static final SemanticRole SCROLL_HORIZONTAL = new SemanticRoleBase("SCROLL_HORIZONTAL", 97);
   public static final SemanticRole SCROLL_UP = new SemanticRoleBase("SCROLL_UP", 98);
   public static final SemanticRole SCROLL_DOWN = new SemanticRoleBase("SCROLL_DOWN", 99);
   public static final SemanticRole SCROLL_LEFT = new SemanticRoleBase("SCROLL_LEFT", 100);
   public static final SemanticRole SCROLL_RIGHT = new SemanticRoleBase("SCROLL_RIGHT", 101);
   public static final SemanticRole CONTEXT_MENU = new SemanticRoleBase("CONTEXT_MENU", 102);
   public static final SemanticRole SHOW_MENU = new SemanticRoleBase("SHOW_MENU", 103);
   public static final SemanticRole SUBMENU = new SemanticRoleBase("SUBMENU", 104);
   public static final SemanticRole HAS_POPUP = new SemanticRoleBase("HAS_POPUP", 105);
   public static final SemanticRole DISMISS = new SemanticRoleBase("DISMISS", 106);
   public static final SemanticRole CLOSE = new SemanticRoleBase("CLOSE", 107);
   public static final SemanticRole PRIMARY = new SemanticRoleBase("PRIMARY", 108);
   public static final SemanticRole SECONDARY = new SemanticRoleBase("SECONDARY", 109);
   public static final SemanticRole ACTION = new SemanticRoleBase("ACTION", 110);
   public static final SemanticRole CUT = new SemanticRoleBase("CUT", 122);
   public static final SemanticRole COPY = new SemanticRoleBase("COPY", 123);
   public static final SemanticRole UNDO = new SemanticRoleBase("UNDO", 124);
   public static final SemanticRole REDO = new SemanticRoleBase("REDO", 125);
   public static final SemanticRole SET_TEXT = new SemanticRoleBase("SET_TEXT", 126);
   public static final SemanticRole SET_SELECTION = new SemanticRoleBase("SET_SELECTION", 127);
   public static final SemanticRole FOCUSABLE = new SemanticRoleBase("FOCUSABLE", 111);
   public static final SemanticRole PRESSABLE = new SemanticRoleBase("PRESSABLE", 112);
   public static final SemanticRole SELECTABLE = new SemanticRoleBase("SELECTABLE", 113);
   public static final SemanticRole CHECKABLE = new SemanticRoleBase("CHECKABLE", 114);
   public static final SemanticRole EXPANDABLE = new SemanticRoleBase("EXPANDABLE", 115);
   public static final SemanticRole ACTIVATABLE = new SemanticRoleBase("ACTIVATABLE", 116);
   public static final SemanticRole ADJUSTABLE = new SemanticRoleBase("ADJUSTABLE", 117);
   public static final SemanticRole HOVERABLE = new SemanticRoleBase("HOVERABLE", 118);
   public static final SemanticRole INTERACTIVE = new SemanticRoleBase("INTERACTIVE", 119);
   public static final SemanticRole SENSITIVE = new SemanticRoleBase("SENSITIVE", 120);
   public static final SemanticRole ENABLED = new SemanticRoleBase("ENABLED", 128);
   public static final SemanticRole VISIBLE = new SemanticRoleBase("VISIBLE", 129);
   public static final SemanticRole SELECTED = new SemanticRoleBase("SELECTED", 130);
   public static final SemanticRole CHECKED = new SemanticRoleBase("CHECKED", 131);


   // Initializes a new SemanticRole instance.
   protected SemanticRole( ///
      String name,
      int ordinal)
   {
      // The ordinal passed in must match the constant's position in VALUES. parse and values rely
      // on that array.
      super(name, ordinal);
   }


   /**
    * Accepts a visitor and returns the pick for this value.
    *
    * @param palette the visitor to accept
    *
    * @return the pick for this value
    */
   public final <T> T accept(SemanticRoleVisitor<T> palette)
   {
      // A null visitor fails here with a NullPointerException naming "palette", before any
      // subclass is reached.
      final SemanticRoleVisitor<T> resolved = Objects.requireNonNull(palette, "palette");
      // Double dispatch: each role subclass calls its own visitor method, for example BUTTON calls
      // button(). A subclass that doesn't override visit inherits its parent's method.
      // COLOR_EDITOR and MASKED_TEXT_FIELD override it for this reason.
      return this.visit(resolved);
   }


   /**
    * Visits the case selector for this value.
    *
    * @param palette the visitor to visit
    *
    * @return the case selector for this value
    */
   protected abstract <T> T visit(SemanticRoleVisitor<T> palette);


   /**
    * Holds all 132 constants, ordinals 0 through 131, in ordinal order. It must come after the
    * constants, or the array would hold nulls. A new role of its own needs a constant, a subclass, a
    * visitor method and an entry here; one that reaches custom() needs only a constant and an entry.
    */
   private static final SemanticRole[] VALUES =
   { APPLICATION, GROUP, TEXT, BUTTON, LIST, CUSTOM, TEXT_FIELD, TABLE, TAB_LIST, TAB, SCROLL_VIEWPORT, CHECK_BOX, RADIO_GROUP, RADIO_BUTTON, VALIDATION_ERROR, POPUP, SELECTOR, SELECTOR_OPTION, MENU_BAR, MENU, MENU_ITEM, MENU_SEPARATOR, TOOL_BAR, SEPARATOR, CONTEXT_MENU_REGION, PROGRESS_INDICATOR, SLIDER, GROUP_BOX, HYPERLINK, STATUS_BAR, TOGGLE_BUTTON, SPLIT_PANE, IMAGE, DATE_EDITOR, OUTLINE, MASKED_TEXT_FIELD, SPIN_BOX, COLOR_EDITOR, TREE_TABLE,
     GENERIC, CONTAINER, DIALOG, WINDOW, ROOT, OVERLAY, DOCUMENT, LABEL, STATIC_TEXT, TEXT_AREA, TEXT_RANGE, CHART, GRID, ROW, ROW_GROUP, CELL, TABLE_CELL, TREE, TREE_ITEM, TREE_GRID, TAB_PANEL, ITEM, OPTION, LIST_ITEM, SEMANTIC_GROUP, CONTROL, INPUT, TOOLTIP, TIME_SELECTOR, STATISTIC, NAVIGATION, MONOGRAM, FORM_FIELD, DROP_TARGET, DEFAULT, CHAT_BUBBLE, FOCUS, ACTIVATE, PRESS, INVOKE, TOGGLE, SELECT, MULTI_SELECT, CLEAR_SELECTION, EXPAND, COLLAPSE, INCREMENT, DECREMENT, SET_VALUE, SET_RANGE, SET_DATE, SET_PARTIAL_DATE, SET_COLOUR, SET_ALPHA, ZOOM, SCROLL_INTO_VIEW, SHOW_ON_SCREEN, SCROLL_VERTICAL, SCROLL_HORIZONTAL, SCROLL_UP, SCROLL_DOWN, SCROLL_LEFT, SCROLL_RIGHT, CONTEXT_MENU, SHOW_MENU, SUBMENU, HAS_POPUP, DISMISS, CLOSE, PRIMARY, SECONDARY, ACTION, FOCUSABLE, PRESSABLE, SELECTABLE, CHECKABLE, EXPANDABLE, ACTIVATABLE, ADJUSTABLE, HOVERABLE, INTERACTIVE, SENSITIVE,
     TIME_FIELD, CUT, COPY, UNDO, REDO, SET_TEXT, SET_SELECTION, ENABLED, VISIBLE, SELECTED, CHECKED };

   /**
    * Returns a copy of all role values.
    *
    * @return all role values
    */
   public static SemanticRole[] values()
   {
      // A fresh copy on each call, so changes by callers never reach the shared array that parse
      // scans.
      return VALUES.clone();
   }

   /**
    * Returns the sort key of this role, its name.
    *
    * @return the name
    */
   public String key()
   {
      return getName();
   }

   // Parses the semantic role atom.


   public static SemanticRole parse(String name)
   {
      // Linear scan over 132 names, which is enough for a lookup this small.
      for( int i = 0; i < VALUES.length; i++ ) 
      {
           SemanticRole role = VALUES[ i ];
         // Case-sensitive. "button" does not match BUTTON, and a null name matches nothing.
         if( role.name().equals( name ) )
         {
            return role;
         }
      }
      // Reached for an unknown or null name. There is no fallback to CUSTOM.
      throw new IllegalArgumentException( "Unknown semantic role: " + name );
   }
}
