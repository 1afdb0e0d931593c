package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Base group-box skin. The box measures itself; {@link #paint} draws the framed box and its
 * title as {@link GroupBoxPainter} does, and subclasses replace it with their own look. Also
 * holds the rectangle helpers the group-box painters share.
 */
public class Bounds implements ControlPainter<GroupBoxPeer> {

    private static final GroupBoxPainter DEFAULT_PAINTER = new GroupBoxPainter();

    @Override
    public final Size layout(GroupBoxPeer peer, LayoutContext context, Constraints constraints) {
        return measure(peer, context, constraints);
    }

    @Override
    public final void render(GroupBoxPeer peer, PaintContext2 canvas) {
        paint(peer, canvas);
    }

    /** Measures the box; by default the box's own measure. */
    public Size measure(GroupBoxPeer peer, LayoutContext context, Constraints constraints) {
        return peer.measure(context, constraints);
    }

    /** Paints the box. */
    public void paint(GroupBoxPeer peer, PaintContext2 canvas) {
        DEFAULT_PAINTER.render(peer, canvas);
    }

    /** The colour of the rule a titled box draws under its title: the theme's separator colour. */
    static ArgbColor titleRuleColor(Theme theme) {
        return theme.get(ThemeTokens.separatorColor);
    }

    /** {@code rect} with its top edge moved down by {@code top}; the height never drops below 0. */
    static Rect insetTop(Rect rect, int top) {
        int cut = Math.min(Math.max(0, top), rect.height());
        return new Rect(rect.x(), rect.y() + cut, rect.width(), rect.height() - cut);
    }

    /** The top {@code height} rows of {@code rect}; never taller than {@code rect} nor below 0. */
    static Rect topStrip(Rect rect, int height) {
        return new Rect(rect.x(), rect.y(), rect.width(), Math.min(Math.max(0, height), rect.height()));
    }

    static Rect inset(Rect rect, int top) {
        return insetTop(rect, top);
    }

    static Rect cutTop(Rect rect, int top) {
        return insetTop(rect, top);
    }

    /** {@code value} clamped into the int range. */
    static int clampToInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    static int toInt(long value) {
        return clampToInt(value);
    }
}
