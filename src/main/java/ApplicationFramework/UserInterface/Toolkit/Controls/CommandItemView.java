/*
 * Exposes a command item to skins by forwarding to it. Hover and pressed flags and the command
 * state come from the item under its host-access assertion, and measuring and painting go through
 * the level's presenter. Alias methods map several skin-facing names onto the same few calls; for
 * example, getState, getDisplayState and getCommand all return the command's current CommandState.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Skin-facing view of a command item.
 */
public final class CommandItemView extends ControlSkinView {

    private final ContextMenuCommandItem item;

    CommandItemView(ContextMenuCommandItem item) {
        super(item);
        this.item = item;
    }

    public boolean isHoveredState() { return item.isHoveredState(); }

    public boolean isPressed() { return item.isPressedState(); }

    public Size measureCore(LayoutContext layoutContext, Constraints constraints) {
        return item.measureCore(layoutContext, constraints);
    }
    public void paintLabel(PaintContext2 canvas, ArgbColor color) {
        item.paintLabel(canvas, color);
    }

    public CommandState getCommandState() { return item.getCommandState(); }

    /**
     * Enabled here means the item's focus eligibility, not the command's own enabled flag.
     */
    public boolean isCommandEnabled() { return item.isCommandEnabled(); }

    /** A row is enabled while its command is, and hovered while the pointer rests on it. */
    @Override public boolean isEnabled() { return isCommandEnabled(); }
    @Override public boolean isHovered() { return isHoveredState(); }
    public boolean isHighlighted() { return isHoveredState(); }
    public boolean isChecked() { return isHoveredState(); }
    public boolean isArmed() { return isFocused(); }
    public boolean isPressedState() { return isPressed(); }
    /**
     * Selectable and expandable both follow the same focus-eligibility check as isEnabled.
     */
    public boolean isSelectable() { return isCommandEnabled(); }
    public boolean isExpandable() { return isCommandEnabled(); }
    public CommandState getState() { return getCommandState(); }
    public CommandState getDisplayState() { return getCommandState(); }
    public CommandState getCommand() { return getCommandState(); }
    /**
     * Both size aliases return the presenter's measure result for this item; the paint aliases
     * below all draw the label in the given color.
     */
    public Size measure(LayoutContext layoutContext, Constraints constraints) { return measureCore(layoutContext, constraints); }
    public Size computeBounds(LayoutContext layoutContext, Constraints constraints) { return measureCore(layoutContext, constraints); }
    public void paint(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
    public void paintText(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
    public void render(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
}
