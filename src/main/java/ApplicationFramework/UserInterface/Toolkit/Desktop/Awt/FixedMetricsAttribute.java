/*
 * Reserves an invisible box inside a text layout: the advance, ascent and descent given at
 * construction are returned unchanged, so surrounding text measures around empty space.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Graphics2D;
import java.awt.font.GraphicAttribute;

/// `GraphicAttribute` with fixed metrics that draws nothing.
final class FixedMetricsAttribute extends GraphicAttribute {
    FixedMetricsAttribute(float advance, float ascent, float descent) {
        // Aligned to the Roman baseline, so ascent rises above and descent falls below the same
        // baseline as ordinary Latin text.
        super(GraphicAttribute.ROMAN_BASELINE);
        this.advance = advance;
        this.ascent = ascent;
        this.descent = descent;
    }

    @Override
    public float getAdvance() {
        return advance;
    }

    @Override
    public float getAscent() {
        return ascent;
    }

    @Override
    public float getDescent() {
        return descent;
    }

    @Override
    public void draw(Graphics2D g, float x, float y) {
        // no-op
    }

    private final float advance;
    private final float ascent;
    private final float descent;
}
