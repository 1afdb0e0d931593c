/*
 * Describes a button for a table cell: a required key, caption and handler, an enabled flag, and
 * an optional icon. Callers read the button through its getters. A visitor is dispatched through
 * accept, and describeChange compares two specifications by double dispatch. The comparison yields
 * a readable reason, or null when the button's enabled state and icon match.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;
import java.util.Optional;

/**
 * Specification of a button placed in a table cell.
 */
public class ButtonControlSpec extends CellControlKind {

  /**
   * Creates a button specification with an icon.
   */
  public ButtonControlSpec(String key, ImageSource icon, TextSource caption,
      boolean enabled, CellHandler handler) {
    super();

    // The key goes through the inherited requireSemanticName check before it is stored as the
    // button text.
    this.text = requireSemanticName(key);
    this.icon = Objects.requireNonNull(icon, "icon");
    this.caption = Objects.requireNonNull(caption, "caption");
    this.enabled = enabled;
    this.handler = Objects.requireNonNull(handler, "handler");
  }
  
  /**
   * Creates a button specification without an icon.
   */
  public ButtonControlSpec(String key, TextSource caption, boolean enabled,
      CellHandler handler) {
    super();

    this.text = requireSemanticName(key);
    // A null icon marks the no-icon form, and getIcon turns it into an empty Optional.
    this.icon = null;
    this.caption = Objects.requireNonNull(caption, "caption");
    this.enabled = enabled;
    this.handler = Objects.requireNonNull(handler, "handler");
  }

  /** gets the text for the button */
  public final String getText() {
    return this.text;
  }

  /** gets the optional icon. */
  public final Optional<ImageSource> getIcon() {
    return Optional.ofNullable(this.icon);
  }

  /** gets the caption source. */
  public final TextSource getCaption() {
    return this.caption;
  }

  /** gets whether the button is enabled. */
  public final boolean isEnabled() {
    return this.enabled;
  }

  /** gets the button handler. */
  public final CellHandler getHandler() {
    return this.handler;
  }

  @Override
  final void accept(CellControlVisitor z) { z.visit(this); }

  @Override
  final String describeChange(CellControlKind z) {
    // Double dispatch: in the call below, the argument's describeButtonCell runs with this
    // receiver as s. The message therefore reports a change from the receiver's state to the
    // argument's.
    return z.describeButtonCell(this);
  }

  @Override
  final String describeButtonCell(ButtonControlSpec s) {
    // Only the enabled flag and the icon are compared; text, caption and handler differences yield
    // null. The enabled flag is checked first, so when both differ only the enabled message is
    // returned.
    if (s.enabled != this.enabled)
      return "cell control enabled state changed from " + s.enabled + " to " + this.enabled;
    if (!ButtonControlSpec.sameIcon(s.icon, this.icon)) return "button icon changed";
    return null;
  }

  @Override
  final String getKindName() { return "button"; }

  private final String text;
  private final ImageSource icon;
  private final TextSource caption;
  private final boolean enabled;
  private final CellHandler handler;

  private static boolean sameIcon(ImageSource first, ImageSource second) {
    // Two missing icons match, and one missing icon against a present one does not; two present
    // icons are compared with sameAs.
    if (first == null || second == null) return first == second;
    return first.sameAs(second);
  }
}
