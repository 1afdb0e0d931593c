/*
 * Sizes and paints a drop-down field: a face, a label clipped to the space left of the arrow, a
 * trailing chevron and an optional focus frame. paintLabel draws the face through
 * SkinPainter.paintButtonBackground and takes its text colour from that call, while
 * paintLabelWithDefaults fills the fieldFaceAppearance colours itself and outlines through
 * FieldFaceSkin. Both methods lay out label and arrow the same way, and both return at once on
 * empty bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Drop-down field skin: a clipped text label followed by a trailing arrow. */
final class DropDownSkin extends BaseSkin {

    /** Label inset plus arrow size. */
    @Override
    int getPreferredHeight(Theme theme) {
        return SkinMetrics.labelInset(theme) + SkinMetrics.arrowSize(theme);
    }

    /** Paints the button face, the clipped label, the trailing arrow and, when shown,
     *  the focus frame. */
    @Override
    void paintLabel(PaintContext2 p, Rect b, TextSource text, boolean hovered,
            boolean focusSelected, boolean pressed, boolean disabled, float mouseInFrameAlpha) {
        if (b.isEmpty()) {
            return;
        }
        Theme t = p.getStyle().getTheme();
        // The frame's mouse-in alpha counts only while hovered; otherwise it is 0, which also lets
        // the arrow's focus colour apply below.
        float focusPulse = hovered ? mouseInFrameAlpha : 0;
        boolean active = hovered && pressed;
        // The focus frame needs hover as well as SkinPaintHelper's ready check on the focus flag.
        boolean focusBorder = hovered && SkinPaintHelper.isReadyWith(p, focusSelected);
        // The background call paints the face and returns the colour the label is drawn in.
        ArgbColor textColor = SkinPainter.paintButtonBackground(p, t, b,
                new RenderOptions(hovered, focusPulse, focusBorder, active, false, false, false));
        // The label region leaves room for the arrow at the trailing edge.
        int labelInset = SkinMetrics.labelInset(t);
        int arrowSize = SkinMetrics.arrowSize(t);
        int localX = b.x() + labelInset;
        int localY = b.y();
        // The label may not run under the arrow; when inset plus arrow fill the width, labelWidth
        // is zero or less and the text is skipped.
        int labelWidth = b.width() - labelInset - arrowSize;
        int height = b.height();
        if (labelWidth > 0) {
            Font2 font = t.get(ThemeTokens.bodyFont);
            TextMeasurer2 measurer = p.getTextMeasurer();
            int ascent = measurer.measureLineHeight(font);
            int descent = measurer.measureBaseline(font);
            // Height 24, measured line height 16 and baseline 12 put the baseline at localY + 4 +
            // 12 = localY + 16.
            int baseline = localY + (height - ascent) / 2 + descent;
            p.pushClip(new Rect(localX, localY, labelWidth, height));
            // The clip is popped in finally so the clip stack stays balanced even when drawText
            // throws.
            try {
                p.drawText(text, localX, baseline, font, textColor);
            } finally {
                p.popClip();
            }
        }
        // The arrow sits at the trailing edge, vertically centred.
        Rect area = SkinPainter.insetBounds(b,
                SkinMetrics.arrowInset(t));
        int areaX = area.x();
        int areaY = area.y();
        int areaWidth = area.width();
        int areaHeight = area.height();
        // The arrow box is right-aligned in the inset area: an area at x 10 and 100 wide with
        // arrowSize 12 gives arrowX 98.
        int arrowX = areaX + areaWidth - arrowSize;
        int arrowY = areaY + (areaHeight - arrowSize) / 2;
        // The arrow takes the focused icon colour only when the focus flag is set and no mouse-in
        // pulse is running.
        SkinPainter.paintChevron(p, t,
                new Rect(arrowX, arrowY, arrowSize, arrowSize),
                t.get(ThemeTokens.selectorFaceAppearance).forState(hovered, false,
                        focusSelected && focusPulse <= 0).iconColor(), true);
        // Drawn last so the frame lies over the label and the arrow.
        if (focusBorder) {
            SkinPainter.paintDividerLine(p, t, SkinPainter.getContentBounds(t, b),
                    SkinPainter.getDefaultInset(t));
        }
    }

    /** Default label inset plus arrow size. */
    @Override
    int getMinimumHeight(Theme theme) {
        return SkinMetrics.defaultLabelInset(theme) + SkinMetrics.arrowSize(theme);
    }

    /** Like {@link #paintLabel}, but with the plain field face and its outline. */
    @Override
    void paintLabelWithDefaults(PaintContext2 p, Rect b, TextSource text, boolean hovered,
            boolean focusSelected, boolean pressed, boolean disabled, float mouseInFrameAlpha) {
        if (b.isEmpty()) {
            return;
        }
        Theme t = p.getStyle().getTheme();
        float hoverMix = hovered ? mouseInFrameAlpha : 0;
        boolean focused = hovered && SkinPaintHelper.isReadyWith(p, focusSelected);
        boolean focusSelectedOrDisabled = focusSelected || disabled;
        ButtonStyle style = t.get(ThemeTokens.fieldFaceAppearance);
        // Hover selects the style's normal colours; otherwise its inactive ones, which feed face,
        // label and nothing else.
        ButtonColors current = hovered ? style.normal() : style.inactive();
        ArgbColor face = current.background();
        int inset = SkinPainter.getDefaultInset(t);
        p.fillRoundRect(b, inset, face);
        // The outline treats a disabled control like a focused one by passing focusSelected ||
        // disabled.
        FieldFaceSkin.paintOutline(p, t, b, hovered, focusSelectedOrDisabled, hoverMix, false);
        int labelInset = SkinMetrics.defaultLabelInset(t);
        int arrowSize = SkinMetrics.arrowSize(t);
        ArgbColor label = current.foreground();
        int labelX = b.x() + labelInset;
        int labelWidth = b.width() - labelInset - arrowSize;
        if (labelWidth > 0) {
            Font2 font = t.get(ThemeTokens.bodyFont);
            TextMeasurer2 measurer = p.getTextMeasurer();
            int ascent = measurer.measureLineHeight(font);
            int descent = measurer.measureBaseline(font);
            int baseline = b.y() + (b.height() - ascent) / 2 + descent;
            p.pushClip(new Rect(labelX, b.y(), labelWidth, b.height()));
            try {
                p.drawText(text, labelX, baseline, font, label);
            } finally {
                p.popClip();
            }
        }
        // The arrow sits at the trailing edge, vertically centred.
        Rect area = SkinPainter.insetBounds(b,
                SkinMetrics.arrowInset(t));
        int arrowX = area.x() + area.width() - arrowSize;
        int arrowY = area.y() + (area.height() - arrowSize) / 2;
        // The arrow here always uses the default icon colour and ignores focus.
        SkinPainter.paintChevron(p, t, new Rect(arrowX, arrowY, arrowSize, arrowSize),
                t.get(ThemeTokens.selectorFaceAppearance)
                        .forState(hovered, false, false).defaultIconColor(), true);
        if (focused) {
            SkinPainter.paintDividerLine(p, t, SkinPainter.getContentBounds(t, b), inset);
        }
    }
}
