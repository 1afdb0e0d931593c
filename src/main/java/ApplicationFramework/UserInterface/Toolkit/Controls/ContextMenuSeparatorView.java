/*
 * Pairs a separator with its skin; it adds nothing beyond the base view.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** View for {@link ContextMenuSeparator}. */
public final class ContextMenuSeparatorView extends ControlSkinView {
    ContextMenuSeparatorView(ContextMenuSeparator separator) { super(separator); }
}
