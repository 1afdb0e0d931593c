package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Prepares text shaping by measuring and laying out a fixed sample string.
 */
final class TextShapingWarmup implements Callable
{
    /** Identifier of this preparation task. */
    static final String shapingPreparationKey = "awt-text.shaping-preparation";

    static final int sampleWidth = 48;

    private static final int sampleHeight = 16;

    private static final String sampleText = "Shaping 0123456789 prepared";

    private final TextLayoutEngine measurer;
    private final Font2 font;

    /**
     * Binds the preparation task to its engine and font.
     */
    TextShapingWarmup(
        final TextLayoutEngine measurer,
        final Font2 font)
    {
        this.measurer = Objects.requireNonNull(measurer, "measurer");
        this.font = Objects.requireNonNull(font, "font");
    }

    /** Shapes the sample text and lays it out in a small block. */
    public Integer measure()
    {
        // The result is discarded; the call is made for its effect alone.
        MonospaceFontNames.defaultMonospace();
        final var text = sampleText.toCharArray();
        final var offset = 0;
        final var length = text.length;
        // The measurement is discarded, so both the single-line and the block layout paths are
        // exercised.
        measurer.measureLine(font, text, offset, length);
        // The 27-character sample is laid out in a 48 by 16 block, and the line count is returned.
        return measurer.layoutBlock(font, text, offset, length, sampleWidth, sampleHeight).lineCount();
    }

    /** Runs the measurement. */
    @Override
    public Object call()
    {
        // Returns the Integer from measure, boxed as an Object.
        return measure();
    }
}
