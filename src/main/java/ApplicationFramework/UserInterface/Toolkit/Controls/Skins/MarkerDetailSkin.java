package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/// Skin for a radio button that shows a bold label followed by an optional marker, with an
/// optional smaller detail line beneath.
public final class MarkerDetailSkin extends BaseRadioCardSkin {

    /// Horizontal padding in pixels on each side of the text block.
    public static final int leftPadding = 12;

    /// Vertical padding in pixels above and below the text block.
    public static final int topPadding = 7;

    /// Horizontal gap in pixels between the label and the marker.
    public static final int gapAfterMarker = 8;

    /// Vertical gap in pixels between the label line and the detail line.
    public static final int lineSpacing = 2;

    /// Fraction by which the detail colour is blended from the foreground toward the background
    /// when the text follows the foreground colour.
    public static final float disabledBlendFraction = 0.45f;

    /// The marker as text segment, created once in the constructor.
    private final TextSource markerText;

    /// The detail as text segment, created once in the constructor.
    private final TextSource detailText;

    /// Whether the marker text is not blank.
    private final boolean hasMarker;

    /// Whether the detail text is not blank.
    private final boolean hasDetail;

    /// Creates a skin showing the given marker and detail texts.
    ///
    /// @param markerText text shown after the label; blank hides it.
    /// @param detailText detail line shown beneath the label; blank hides it.
    /// @throws NullPointerException if any argument is null.
    public MarkerDetailSkin(CharSequence markerText, CharSequence detailText) {
        super(RadioChoiceCardFace.bareGround);
        CharSequence marker = Objects.requireNonNull(markerText, "markerText");
        CharSequence detail = Objects.requireNonNull(detailText, "detailText");

        // The texts are converted once here, so later edits to a mutable CharSequence argument do
        // not reach this skin.
        String marker_opt = marker.toString();
        // A marker of only whitespace counts as absent, so neither its width nor the gap before it
        // is reserved, and it is not painted.
        this.hasMarker = !marker_opt.isBlank();
        this.markerText = TextSource.of(marker_opt);

        String detail_opt = detail.toString();
        this.hasDetail = !detail_opt.isBlank();
        this.detailText = TextSource.of(detail_opt);
    }

    /// Selects the label text font.
    ///
    /// @param theme the active theme.
    /// @return the label font.
    private static Font2 markerFont(Theme theme) {
        // Both computeSize and paintContent take the label font from here, so the measured width
        // and the painted label agree.
        return theme.get(ThemeTokens.bodyBoldFont);
    }

    @Override
    protected Size computeSize(RadioButtonSnapshot control, LayoutContext layoutCtx, Constraints limits) {
        RadioButtonSnapshot radioButton = Objects.requireNonNull(control, "control");
        LayoutContext context = Objects.requireNonNull(layoutCtx, "context");
        Constraints constraints = Objects.requireNonNull(limits, "constraints");

        Theme theme = context.theme();
        TextMeasurer2 measurer = context.textMeasurer();
        Font2 labelFont = markerFont(theme);
        Font2 badgeFont = theme.get(ThemeTokens.badgeFont);

        // Width: label + gap + marker is one line;
        // detail may be wider.
        // Unit: pixels
        int width = context.measureText(radioButton.getLabel(), labelFont);

        if (this.hasMarker) {
            width += gapAfterMarker + context.measureText(this.markerText, badgeFont);
        }
        // Example: label 80, marker 30 and detail 150 give max(80 + 8 + 30, 150) = 150, and a
        // total width of 150 + 2 * 12 = 174.
        width = Math.max(width, this.hasDetail ? context.measureText(this.detailText, badgeFont) : 0);

        // Unit: pixels
        int totalWidth = width + 2 * leftPadding;

        // Height: top padding, the label line, then the detail line if present, plus padding.
        // Unit: pixels
        int totalHeight = topPadding + measurer.measureLineHeight(labelFont) + topPadding;
        if (this.hasDetail) {
            // Example: label ascent 14 and badge ascent 10 give 7 + 14 + 7 + 2 + 10 = 40.
            totalHeight += lineSpacing + measurer.measureLineHeight(badgeFont);
        }

        // The constraints may return a smaller size than asked; paintContent then clips the text
        // to whatever box it gets.
        return constraints.constrain(totalWidth, totalHeight);
    }

    @Override
    protected void paintContent(RadioButtonSnapshot control, PaintContext2 context, ArgbColor foreground) {
        RadioButtonSnapshot radioButton = Objects.requireNonNull(control, "control");
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        ArgbColor face = Objects.requireNonNull(foreground, "foreground");

        // Unit: pixels
        Rect geometry = radioButton.getGeometry();

        // This returns before pushClip, so the clip stack stays balanced.
        if (geometry.isEmpty()) {
            return;
        }

        Theme theme = canvas.getTheme().toBuilder();
        TextMeasurer2 measurer = canvas.getTextMeasurer();

        Font2 labelFont = markerFont(theme);
        Font2 badgeFont = theme.get(ThemeTokens.badgeFont);

        // Normally the marker takes the accent colour and the detail the muted colour.
        // A selected button on a theme without shadows draws both from the foreground instead.
        boolean shadowed = SkinPainter2.hasShadow(theme);
        // Shadowed themes keep the accent and muted colours even when the button is selected.
        boolean followForeground = radioButton.isSelected() && !shadowed;

        ArgbColor markerColor = followForeground ? face : theme.get(ThemeTokens.accent);
        ArgbColor surface = theme.get(ThemeTokens.background);
        ArgbColor detailColor = followForeground ? ColorMath2.mix(face, surface, disabledBlendFraction)
                : theme.get(ThemeTokens.muted);

        // Unit: pixels
        int left_edge_x = geometry.x();
        int left_edge_y = geometry.y();
        int width = geometry.width();
        int height = geometry.height();

        // Unit: pixels
        int blockLeft = left_edge_x + leftPadding;
        int blockTop = left_edge_y + topPadding;
        // Padding is clamped so that a narrow box gives an empty block rather than a negative
        // width; a width of 20 gives 20 - 24, clamped to 0.
        int blockWidth = Math.max(0, width - 2 * leftPadding);
        int blockHeight = Math.max(0, height - 2 * topPadding);
        Rect textBounds = new Rect(blockLeft, blockTop, blockWidth, blockHeight);
        // This also returns before pushClip, so no popClip is owed.
        if (textBounds.isEmpty()) {
            return;
        }

        TextSource label = radioButton.getLabel();
        // Every path from here reaches popClip below, so no early return may be added between
        // them.
        canvas.pushClip(textBounds);

        // Baseline of the label line, measured from the top of the text block.
        // Unit: pixels
        int descentPx = measurer.measureBaseline(labelFont);
        int baseline = blockTop + descentPx;

        canvas.drawText(label, blockLeft, baseline, labelFont, face);

        // Unit: pixels
        if (this.hasMarker) {
            // The label is measured with the same font as in computeSize, so the marker lands
            // where its width was reserved. Example: block left 12 and label 80 give 12 + 80 + 8 =
            // 100.
            int markerLeft = blockLeft + canvas.measureText(label, labelFont) + gapAfterMarker;
            canvas.drawText(this.markerText, markerLeft, baseline, badgeFont, markerColor);
        }

        if (this.hasDetail) {

            // Unit: pixels
            // Below the label line and the line gap, on the baseline of the detail font.
            int detailBaseline = blockTop + measurer.measureLineHeight(labelFont) + lineSpacing + measurer.measureBaseline(badgeFont);
            canvas.drawText(this.detailText, blockLeft, detailBaseline, badgeFont, detailColor);
        }

        // This pairs with the pushClip above.
        canvas.popClip();
    }
}
