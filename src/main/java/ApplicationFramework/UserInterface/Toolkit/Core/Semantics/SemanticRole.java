package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

// The semantic role of a node.
public abstract class SemanticRole extends NamedOrdinal
{

   // The application role.
   public static final SemanticRole APPLICATION = new ApplicationRole("APPLICATION", 0);

   // A grouping of semantic children.
   public static final SemanticRole GROUP = new GroupRole("GROUP", 1);

   // A text node.
   public static final SemanticRole TEXT = new TextRole("TEXT", 2);

   // A button.
   public static final SemanticRole BUTTON = new ButtonRole("BUTTON", 3);

   // An ordered list of items.
   public static final SemanticRole LIST = new ListRole("LIST", 4);

   // A fallback role for content that does not fit any other defined role.
   public static final SemanticRole CUSTOM = new SemanticRoleBase("CUSTOM", 5);

   // An editable text input.
   public static final SemanticRole TEXT_FIELD = new TextFieldRole("TEXT_FIELD", 6);

   // A tabular grid of cells.
   public static final SemanticRole TABLE = new TableRole("TABLE", 7);

   // A tab strip.
   public static final SemanticRole TAB_LIST = new TabListRole("TAB_LIST", 8);

   // A selectable tab in a tab strip.
   public static final SemanticRole TAB = new TabRole("TAB", 9);

   // A scrollable viewport.
   public static final SemanticRole SCROLL_VIEWPORT = new ScrollViewportRole("SCROLL_VIEWPORT", 10);

   // A Boolean selection control.
   public static final SemanticRole CHECK_BOX = new CheckBoxRole("CHECK_BOX", 11);

   // A group of radio buttons.
   public static final SemanticRole RADIO_GROUP = new RadioGroupRole("RADIO_GROUP", 12);

   // A radio button.
   public static final SemanticRole RADIO_BUTTON = new RadioButtonRole("RADIO_BUTTON", 13);

   // A validation error message.
   public static final SemanticRole VALIDATION_ERROR = new ValidationErrorRole("VALIDATION_ERROR", 14);

   // A popup surface.
   public static final SemanticRole POPUP = new PopupRole("POPUP", 15);

   // A selector control.
   public static final SemanticRole SELECTOR = new SelectorRole("SELECTOR", 16);

   // An option of a selector.
   public static final SemanticRole SELECTOR_OPTION = new SelectorOptionRole("SELECTOR_OPTION", 17);

   // A menu bar.
   public static final SemanticRole MENU_BAR = new MenuBarRole("MENU_BAR", 18);

   // A menu.
   public static final SemanticRole MENU = new MenuRole("MENU", 19);

   // A menu item.
   public static final SemanticRole MENU_ITEM = new MenuItemRole("MENU_ITEM", 20);

   // A visual separator between menu entries.
   public static final SemanticRole MENU_SEPARATOR = new MenuSeparatorRole("MENU_SEPARATOR", 21);

   // A toolbar.
   public static final SemanticRole TOOL_BAR = new ToolBarRole("TOOL_BAR", 22);

   // A separator.
   public static final SemanticRole SEPARATOR = new SeparatorRole("SEPARATOR", 23);

   // A region with a context menu.
   public static final SemanticRole CONTEXT_MENU_REGION = new ContextMenuRegionRole("CONTEXT_MENU_REGION", 24);

   // A progress indicator.
   public static final SemanticRole PROGRESS_INDICATOR = new ProgressIndicatorRole("PROGRESS_INDICATOR", 25);

   // A slider.
   public static final SemanticRole SLIDER = new SliderRole("SLIDER", 26);

   // A group box.
   public static final SemanticRole GROUP_BOX = new GroupBoxRole("GROUP_BOX", 27);

   // A hyperlink.
   public static final SemanticRole HYPERLINK = new HyperlinkRole("HYPERLINK", 28);

   // A status bar.
   public static final SemanticRole STATUS_BAR = new StatusBarRole("STATUS_BAR", 29);

   // A two-state button.
   public static final SemanticRole TOGGLE_BUTTON = new ToggleButtonRole("TOGGLE_BUTTON", 30);

   // A split pane.
   public static final SemanticRole SPLIT_PANE = new SplitPaneRole("SPLIT_PANE", 31);

   // An image.
   public static final SemanticRole IMAGE = new ImageRole("IMAGE", 32);

   // A date entry control.
   public static final SemanticRole DATE_EDITOR = new DateEditorRole("DATE_EDITOR", 33);

   // A hierarchical outline.
   public static final SemanticRole OUTLINE = new OutlineRole("OUTLINE", 34);

   // An editable text input whose value must match a mask.
   public static final SemanticRole MASKED_TEXT_FIELD = new MaskedTextFieldRole("MASKED_TEXT_FIELD", 35);

   // A numeric entry control.
   public static final SemanticRole SPIN_BOX = new SpinBoxRole("SPIN_BOX", 36);

   // A color entry control.
   public static final SemanticRole COLOR_EDITOR = new ColorEditorRole("COLOR_EDITOR", 37);

   // A hierarchical table that combines a tree structure with columns.
   public static final SemanticRole TREE_TABLE = new TreeTableRole("TREE_TABLE", 38);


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
    * Holds all 39 constants, ordinals 0 through 38, in ordinal order. It must come after the
    * constants, or the array would hold nulls. A new role needs a constant, a subclass, a visitor
    * method and an entry here.
    */
   private static final SemanticRole[] VALUES =
   { APPLICATION, GROUP, TEXT, BUTTON, LIST, CUSTOM, TEXT_FIELD, TABLE, TAB_LIST, TAB, SCROLL_VIEWPORT, CHECK_BOX, RADIO_GROUP, RADIO_BUTTON, VALIDATION_ERROR, POPUP, SELECTOR, SELECTOR_OPTION, MENU_BAR, MENU, MENU_ITEM, MENU_SEPARATOR, TOOL_BAR, SEPARATOR, CONTEXT_MENU_REGION, PROGRESS_INDICATOR, SLIDER, GROUP_BOX, HYPERLINK, STATUS_BAR, TOGGLE_BUTTON, SPLIT_PANE, IMAGE, DATE_EDITOR, OUTLINE, MASKED_TEXT_FIELD, SPIN_BOX, COLOR_EDITOR, TREE_TABLE };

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

   // Parses the semantic role atom.


   public static SemanticRole parse(String name)
   {
      // Linear scan over 39 names, which is enough for a lookup this small.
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
