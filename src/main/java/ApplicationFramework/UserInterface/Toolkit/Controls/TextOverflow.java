package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Enum-style base for text overflow, with two fixed instances built from its subclasses during
 * class initialisation. The public final entry points reject null arguments before calling the
 * abstract hooks, so subclasses never receive null for the checked parameters. drawAligned sends
 * stretch alignment to the plain renderText path and every other alignment to renderAligned, which
 * places the text with offsetFor.
 */
public abstract class TextOverflow extends NamedOrdinal {

    public static final TextOverflow CLIP = new ClipOverflow("CLIP", 0);
    public static final TextOverflow ELLIPSIS = new EllipsisOverflow("ELLIPSIS", 1);

    /**
     * Array order matches the ordinals 0 and 1, and the array is the only place values and
     * fromLabel look.
     */
    private static final TextOverflow[] VALUES = {CLIP, ELLIPSIS};

    protected TextOverflow(String name, int ordinal) {
        super(name, ordinal);
    }

    public final void draw(PaintContext2 context, TextSource source, int x, int baseline,
                           Font2 font, ArgbColor color, int columnWidth) {
        context = Objects.requireNonNull(context, "context");
        source = Objects.requireNonNull(source, "source");
        font = Objects.requireNonNull(font, "font");
        color = Objects.requireNonNull(color, "color");
        renderText(context, source, x, baseline, font, color, columnWidth);
    }

    protected abstract void renderText(PaintContext2 context, TextSource source, int x, int baseline,
                                       Font2 font, ArgbColor color, int columnWidth);

    public final void drawAligned(PaintContext2 context, TextSource source, int x, int baseline,
                                  Font2 font, ArgbColor color, int columnWidth,
                                  HorizontalAlignment alignment) {
        context = Objects.requireNonNull(context, "context");
        source = Objects.requireNonNull(source, "source");
        font = Objects.requireNonNull(font, "font");
        color = Objects.requireNonNull(color, "color");
        alignment = Objects.requireNonNull(alignment, "alignment");
        // Stretch skips measuring: the text is drawn exactly as draw would draw it, from x with
        // the full column width.
        if (alignment.isStretch()) {
            renderText(context, source, x, baseline, font, color, columnWidth);
            return;
        }
        renderAligned(context, source, x, baseline, font, color, columnWidth, alignment);
    }

    protected abstract void renderAligned(PaintContext2 context, TextSource source, int x, int baseline,
                                          Font2 font, ArgbColor color, int columnWidth,
                                          HorizontalAlignment alignment);

    /**
     * Slack is clamped so wide text never yields negative space: a column of 100 and text of 60
     * hand 40 to align, and text of 130 hands it 0.
     */
    static int offsetFor(HorizontalAlignment alignment, int columnWidth, int textWidth) {
        return alignment.align(Math.max(0, columnWidth - textWidth));
    }

    public final void describe(SemanticsBuilder builder, TextSupplier visibleText) {
        describeText(Objects.requireNonNull(builder, "builder"),
                Objects.requireNonNull(visibleText, "wholeText"));
    }

    protected abstract void describeText(SemanticsBuilder builder, TextSupplier visibleText);

    public static TextOverflow[] values() {
        return VALUES.clone();
    }

    /**
     * Linear search over both constants; an unknown name throws instead of returning null.
     */
    public static TextOverflow fromLabel(String name) {
        for (TextOverflow overflow : VALUES) {
            if (overflow.getName().equals(name)) {
                return overflow;
            }
        }
        throw new IllegalArgumentException("Unknown text overflow: " + name);
    }
}
