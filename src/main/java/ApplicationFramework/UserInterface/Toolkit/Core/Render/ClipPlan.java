package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.util.List;
import java.util.Objects;

/**
 * The damage between two frames: none, a bounded region, the whole frame (full), or the whole
 * window because the frame size changed (complete).
 */
public final class ClipPlan {
    private static final ClipPlan UNCHANGED = new ClipPlan(false, false, null);
    private static final ClipPlan FULL = new ClipPlan(true, false, null);
    private static final ClipPlan COMPLETE = new ClipPlan(true, true, null);

    private final boolean full;
    private final boolean complete;
    private final Rect region;

    private ClipPlan(boolean full, boolean complete, Rect region) {
        this.full = full;
        this.complete = complete;
        this.region = region;
    }

    /** Damage covering the whole frame. */
    public static ClipPlan full() {
        return FULL;
    }

    /** The same as {@link #full()}: nothing narrows the clip. */
    public static ClipPlan unbounded() {
        return FULL;
    }

    /** The damage between two whole frames. */
    public static ClipPlan between(RenderSnapshot previous, RenderSnapshot current) {
        Objects.requireNonNull(current, "current");
        if (previous == null || previous.getWidth() != current.getWidth()
                || previous.getHeight() != current.getHeight()) {
            return COMPLETE;
        }
        if (!previous.getSurfaces().equals(current.getSurfaces())) return FULL;
        return compare(previous, 0, previous.getCommands().size(), current, 0, current.getCommands().size());
    }

    /** The damage between surface previousIndex of one frame and surface currentIndex of another. */
    public static ClipPlan between(RenderSnapshot previous, int previousIndex, RenderSnapshot current,
            int currentIndex) {
        RenderNode node = Objects.requireNonNull(current, "current").getSurfaces().get(currentIndex);
        if (previous == null || previousIndex < 0 || previousIndex >= previous.getSurfaces().size()) {
            return COMPLETE;
        }
        RenderNode previousNode = previous.getSurfaces().get(previousIndex);
        if (!previousNode.bounds().equals(node.bounds())) return COMPLETE;
        if (!previousNode.clip().equals(node.clip()) || previousNode.isOpaque() != node.isOpaque()
                || previousNode.radius() != node.radius()) {
            return FULL;
        }
        return compare(previous, previousNode.startCommand(), previousNode.endCommand(), current,
                node.startCommand(), node.endCommand());
    }

    /**
     * Unions the areas of the commands that differ at the same position. A change whose area is
     * unknown (text, raster, clip, transform or surface commands) damages the whole frame.
     */
    private static ClipPlan compare(RenderSnapshot previous, int previousStart, int previousEnd,
            RenderSnapshot current, int currentStart, int currentEnd) {
        if (previousEnd - previousStart != currentEnd - currentStart) return FULL;
        if (!sameContent(previous, current)) return FULL;
        List<RenderCommand> before = previous.getCommands();
        List<RenderCommand> after = current.getCommands();
        Rect damage = null;
        for (int index = 0; index < currentEnd - currentStart; ++index) {
            RenderCommand old = before.get(previousStart + index);
            RenderCommand now = after.get(currentStart + index);
            if (hasTransform(now) || hasTransform(old)) return FULL;
            if (RenderSnapshot.sameCommand(old, now)) continue;
            Rect oldArea = areaOf(old), newArea = areaOf(now);
            if (oldArea == null || newArea == null) return FULL;
            damage = union(union(damage, oldArea), newArea);
        }
        return damage == null ? UNCHANGED : new ClipPlan(false, false, damage);
    }

    private static boolean sameContent(RenderSnapshot previous, RenderSnapshot current) {
        RetainedText text = current.getText();
        char[] characters = new char[text.length()];
        text.copyPlainTo(characters, 0);
        RasterArena before = previous.getRaster(), after = current.getRaster();
        return previous.matchesText(characters, 0, characters.length)
                && before.getLength() == after.getLength()
                && before.pixelsEqual(0, before.getLength(), after, 0);
    }

    private static boolean hasTransform(RenderCommand command) {
        return command instanceof PushTransform || command instanceof RenderSurface
                || command instanceof TransformedSnapshot;
    }

    /** The area a drawing command may touch, or null when it is not known. */
    private static Rect areaOf(RenderCommand command) {
        return switch (command) {
            case ColoredRect c -> c.bounds();
            case Highlight c -> c.bounds();
            case GradientBar c -> c.bounds();
            case EdgeGradient c -> c.bounds();
            case GradientShape c -> c.bounds();
            case GradientRect c -> c.bounds();
            case GradientArc c -> c.bounds();
            case FilledArc c -> c.bounds();
            case Outline c -> c.bounds();
            case Badge c -> c.destination();
            case StrokeRect c -> grow(c.bounds(), c.thickness());
            case Bevel c -> grow(c.bounds(), c.thickness());
            case Border c -> grow(c.bounds(), c.thickness());
            case GradientRoundStroke c -> grow(c.bounds(), c.thickness());
            case ArcShape c -> grow(c.bounds(), c.thickness() / 10 + 1);
            case Line c -> grow(new Rect(Math.min(c.x1(), c.x2()), Math.min(c.y1(), c.y2()),
                    Math.abs(c.x2() - c.x1()) + 1, Math.abs(c.y2() - c.y1()) + 1), c.thickness());
            case Shadow c -> grow(union(c.bounds(), shift(c.bounds(), c.offsetX(), c.offsetY())), c.blur() + 2);
            case Blur c -> grow(union(c.bounds(), shift(c.bounds(), c.offsetX(), c.offsetY())),
                    c.blur() + c.spread() + 2);
            case ShadowSpec c -> c.shape();
            default -> null;
        };
    }

    private static Rect shift(Rect rect, int dx, int dy) {
        return new Rect(rect.x() + dx, rect.y() + dy, rect.width(), rect.height());
    }

    private static Rect grow(Rect rect, int amount) {
        return new Rect(rect.x() - amount, rect.y() - amount, rect.width() + 2 * amount, rect.height() + 2 * amount);
    }

    private static Rect union(Rect first, Rect second) {
        if (first == null) return second;
        int x = Math.min(first.x(), second.x()), y = Math.min(first.y(), second.y());
        int right = Math.max(first.x() + first.width(), second.x() + second.width());
        int bottom = Math.max(first.y() + first.height(), second.y() + second.height());
        return new Rect(x, y, right - x, bottom - y);
    }

    /** This damage cut to the bounds of the frame. */
    public ClipPlan clippedTo(RenderSnapshot frame) {
        if (region == null) return this;
        Rect clipped = region.intersect(new Rect(0, 0, frame.getWidth(), frame.getHeight()));
        return clipped.isEmpty() ? UNCHANGED : new ClipPlan(false, false, clipped);
    }

    /** Whether nothing changed. */
    public boolean isUnchanged() {
        return !full && region == null;
    }

    /** Whether the whole frame is damaged. */
    public boolean isFull() {
        return full;
    }

    /** Whether the window must be repainted completely, as after a size change. */
    public boolean isComplete() {
        return complete;
    }

    /** The damaged region; empty when nothing changed or the damage is full. */
    public Rect bounds() {
        return region == null ? new Rect(0, 0, 0, 0) : region;
    }

    /** Same as {@link #bounds()}. */
    public Rect mask() {
        return bounds();
    }

    /** Whether the damage was worked out by comparing frames rather than taken as full. */
    public boolean isRecomputed() {
        return !full;
    }

    /** The damaged regions: none, or the one bounded region. */
    public List<Rect> shortcutRegions() {
        return region == null ? List.of() : List.of(region);
    }

    /** Whether the regions leave damage out, as they do when the whole frame is damaged. */
    public boolean hasStaleResults() {
        return full;
    }
}
