package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.FieldSkin;

// The edge decoration layout of a text field: how much space the leading
// and trailing edges reserve and where their decorations are placed.
abstract class SeparatorRuleStyle extends NamedOrdinal {
  // No decorations.
  static final SeparatorRuleStyle NONE = new EmptyRuleStyle("NONE", 0);
  // Icons at the leading and trailing edges.
  static final SeparatorRuleStyle ICONS_AT_BOTH_ENDS = new IconsAtBothEndsRuleStyle("ICONS_AT_BOTH_ENDS", 1);
  // Buttons reserved past the text at the trailing edge.
  static final SeparatorRuleStyle BUTTONS_AFTER_TEXT = new ButtonsAfterTextRuleStyle("BUTTONS_AFTER_TEXT", 2);
  /**
   * styleFor chooses this for skins that are opaque but not animated.
   */
  static final SeparatorRuleStyle QT_LINE_EDIT_ACTIONS = new TextAlignedRuleStyle("QT_LINE_EDIT_ACTIONS", 3);
  // The shared empty rect for decorations that are not shown.
  static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
  protected SeparatorRuleStyle(String name, int ordinal) { super(name, ordinal); }

  // The style chosen from the theme's skin: animated skins place buttons
  // after the text, opaque skins use line-edit actions, all others put
  // icons at both ends.
  static SeparatorRuleStyle styleFor(Theme theme) {
    FieldSkin skin = FieldSkin.forTheme(theme);
    // Animation is checked first, so a skin that is both animated and opaque gets
    // BUTTONS_AFTER_TEXT.
    if (skin.isAnimated()) {
      return BUTTONS_AFTER_TEXT;
    } else
    if (skin.isOpaque()) {
      return QT_LINE_EDIT_ACTIONS;
    } else {
      return ICONS_AT_BOTH_ENDS;
    }
  }

  // The space reserved at the leading edge.
  abstract int leadingWidth(Theme theme);

  // The space reserved at the trailing edge; the flag selects whether the
  // optional part is included.
  abstract int width(Theme theme, boolean includeOptional);

  // Leading width plus the full trailing width.
  final int totalWidth(Theme theme) { return this.leadingWidth(theme) + this.width(theme, true); }

  // Whether space is reserved for the decorations given the flag.
  abstract boolean reservesSpace(boolean shown);

  // The leading decoration's rect inside the slot.
  abstract Rect place(Theme theme, Rect slot, int inset);

  // The trailing decoration's rect inside the slot, or an empty rect when
  // it is not shown.
  abstract Rect place(Theme theme, Rect slot, int inset, boolean text);
}
