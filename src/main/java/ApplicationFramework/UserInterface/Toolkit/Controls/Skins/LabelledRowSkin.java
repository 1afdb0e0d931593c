/*
 * Lays out and paints a level meter as a framed row of three stacked parts: a label with a
 * right-aligned reading, a horizontal track filled to the level, and a subtitle showing the detail
 * text. measure and paint both take the vertical layout from measureRow, so the preferred height
 * and the painted positions agree. paint draws the frame through FrameSkin first and reuses the
 * color it returns for the label and subtitle. It then deflates the bounds into a text area and
 * draws each part only while its bottom fits above the frame's content bottom. Themes with shadows
 * get their track from SkinPainter2 instead of the local rounded fills.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.LevelMeterView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.FittedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a label + reading, track and subtitle stacked row for
 * {@link LevelMeterView}. The background frame is drawn here via
 * {@link FrameSkin#drawFrame}.
 */
public class LabelledRowSkin implements ControlPainter<LevelMeterView> {

    /** Preferred row width before scaling, excluding frame insets. */
    public static final int preferredRowWidth = 360;

    /** Gap between the stacked parts of the row before scaling. */
    public static final int rowPadding = 4;

    /** Vertical content inset before scaling. */
    public static final int labelInset = 12;

    /** Track height before scaling. */
    public static final int valueInset = 12;

    /** Horizontal content inset before scaling. */
    public static final int rowHeight = 14;

    /** Dark-theme default track fill. */
    private static final ArgbColor darkTrackColor
        = new ArgbColor(0xFF555555);

    /** Light-theme default track fill. */
    private static final ArgbColor lightTrackColor
        = new ArgbColor(0xFFCCCCCC);

    /** Shadow alpha for the dark-theme track. */
    private static final int darkTrackAlpha = 120;

    /** Shadow alpha for the light-theme track. */
    private static final int lightTrackAlpha = 60;

    /** Inset highlight alpha for the level-meter track. */
    private static final int highlightAlpha = 40;

    /**
     * Width is the scaled preferred width plus the frame inset on both sides. Height is the
     * stacked row height plus the scaled labelInset and the frame inset, above and below. For
     * example, at scale 1 with no styled frame and a 50 pixel row, this asks for 360 by 74 before
     * the constraints apply.
     */
    @Override
    public Size measure(
        LevelMeterView component,
        LayoutContext context,
        Constraints constraints
        ) {
        Theme theme = context.getTheme();
        int frameInset = FrameSkin.getFrameInset(theme);

        int width = ThemeMetrics.scaled(
            theme,
            preferredRowWidth
            ) + frameInset * 2;
        TextRowMetrics row = measureRow(
            theme,
            context.getTextMeasurer()
            );

        int pad = ThemeMetrics.scaled(theme, labelInset) + frameInset;
        return constraints.sized(
            width,
            row.totalHeight() + pad * 2
            );
    }

    @Override
    public void paint(
        LevelMeterView component,
        PaintContext2 context
        ) {
        Rect bounds = component.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }

        // The frame is painted before the text area check, so an undersized component still shows
        // its background. A pressed meter draws the frame raised.
        ArgbColor textColor = FrameSkin.drawFrame(
            context,
            bounds,
            component.isEnabled(),
            component.isPressed()
            );
        Theme theme = context.getTheme().toBuilder();
        Rect textArea = getTextArea(bounds, theme);
        if (textArea.isEmpty()) {
            return;
        }

        TextRowMetrics row = measureRow(theme, context.getTextMeasurer());
        // Fit checks compare against the frame's content bottom, not the text area's bottom. A
        // part may therefore reach into the lower labelInset margin, but never past the frame
        // padding.
        Rect contentArea = FrameSkin.getContentBounds(bounds, theme);
        int contentBottom = contentArea.y() + contentArea.height();
        int textY = textArea.y();
        if (textY + row.labelHeight() <= contentBottom) {
            drawLabel(component, context, theme, textArea, row, textColor);
        }

        // Without shadows, the track's shadow sits one pixel below the track, so that pixel must
        // also fit before the track is drawn.
        int trackGap = SkinPainter2.hasShadow(theme) ? 0 : 1;
        if (textY + row.trackTop() + row.trackHeight() + trackGap
                <= contentBottom)
        {
            drawTrack(component, context, theme, textArea, row);
        }
        if (textY + row.totalHeight() <= contentBottom) {
            drawSubtitle(component, context, theme, textArea, row, textColor);
        }
    }

    /**
     * Computes the text area inside the frame and content insets.
     *
     * @param bounds the component bounds
     * @param theme  the theme snapshot
     *
     * @return the text area rect, possibly empty
     */
    private static Rect getTextArea(Rect bounds, Theme theme) {
        // The horizontal inset uses the scaled rowHeight and the vertical inset uses the scaled
        // labelInset, each widened by the frame inset, and sizes clamp at zero. At scale 1 with no
        // frame inset, bounds of 360 by 80 give a 332 by 56 area offset by 14 and 12.
        int frameInset = FrameSkin.getFrameInset(theme);
        int ih = ThemeMetrics.scaled(theme, rowHeight) + frameInset;
        int iv = ThemeMetrics.scaled(theme, labelInset) + frameInset;
        int w = Math.max(0, bounds.width() - ih * 2);
        int h = Math.max(0, bounds.height() - iv * 2);
        return new Rect(
            bounds.x() + ih,
            bounds.y() + iv,
            w,
            h
            );
    }

    /**
     * The reading is fitted first and may always claim at least half the area width, even beside a
     * long label; the label gets what remains. With 300 pixels, a 200 pixel label and a 4 pixel
     * gap, the reading may use max(150, 96) = 150. If it fits in 120, the label is clipped to 300
     * - 120 - 4 = 176.
     */
    private static void drawLabel(
        LevelMeterView component,
        PaintContext2 context,
        Theme theme,
        Rect area,
        TextRowMetrics row,
        ArgbColor textColor
        ) {
        TextMeasurer2 m = context.getTextMeasurer();
        int regularHeight = row.labelHeight();
        int textY = area.y();

        Font2 caption = theme.get(ThemeTokens.captionFont);
        // The caption and bold fonts are centered separately within the shared label height, so
        // both sit mid-row even when their line heights differ.
        int regularTextY = centerVertically(
            m,
            caption,
            textY,
            regularHeight
            );

        Font2 bold = theme.get(ThemeTokens.bodyBoldFont);
        int boldTextY = centerVertically(
            m,
            bold,
            textY,
            regularHeight
            );

        TextSource reading = TextSource.of(component.getReading());
        TextSource label = TextSource.of(component.getLabel());

        int availableWidth = area.width();
        int labelWidth = context.measureText(label, caption);
        int scaledGap = ThemeMetrics.scaled(theme, 4);
        int gap = labelWidth == 0
            ? 0
            : scaledGap;
        int minReadingWidth = availableWidth / 2;
        FittedText readingLayout = context.fitText(
            reading,
            bold,
            Math.max(
                minReadingWidth,
                availableWidth - labelWidth - gap
                )
            );
        int readingWidth = readingLayout.width();
        if (readingWidth > 0) {
            // The reading is right-aligned against the area's right edge and colored by the level
            // rather than by the frame's text color.
            int readingX = area.x() + availableWidth - readingWidth;
            ArgbColor level = LevelMeterView.levelColor(
                theme,
                component.getLevel()
                );
            context.drawText(
                readingLayout.source(),
                readingX,
                boldTextY,
                bold,
                level
                );
        }

        // The gap is subtracted only when a reading was drawn, so an empty reading leaves the
        // label the full width.
        int labelMaxW = Math.max(
            0,
            availableWidth - readingWidth
                - (readingWidth == 0 ? 0 : scaledGap)
            );
        if (labelWidth <= labelMaxW) {
            context.drawText(
                label,
                area.x(),
                regularTextY,
                caption,
                textColor
                );
        } else {
            context.drawTextClipped(
                label,
                area.x(),
                regularTextY,
                caption,
                textColor,
                labelMaxW
                );
        }
    }

    /**
     * Positions are relative to the text area top, taken from the row metrics. Shadow themes hand
     * the whole track to drawInset. Otherwise a translucent black copy is drawn one pixel lower,
     * then the opaque track over it so only its bottom edge shows. The level fill and a faint
     * white inset highlight go on last.
     */
    private static void drawTrack(
        LevelMeterView component,
        PaintContext2 context,
        Theme theme,
        Rect area,
        TextRowMetrics row
        ) {
        int trackWidth = Math.max(0, area.width());
        int trackH = row.trackHeight();
        int trackY = row.trackTop();
        int trackX = area.x();

        if (SkinPainter2.hasShadow(theme)) {
            drawInset(
                component,
                context,
                theme,
                trackX,
                area.y() + trackY,
                trackWidth,
                trackH
                );
            return;
        }

        // Half the height gives fully rounded ends; the floor of 1 keeps the radius positive for
        // tracks under 2 pixels high.
        int trackRadius = Math.max(1, trackH / 2);
        boolean dark = ColorMath2.isDark(
            theme.get(ThemeTokens.background)
            );
        int shadowAlpha = dark ? darkTrackAlpha : lightTrackAlpha;
        ArgbColor shadow = ArgbColor.ofArgb(
            0, 0, 0,
            shadowAlpha
            );

        context.fillRoundRect(
            new Rect(trackX, area.y() + trackY + 1, trackWidth, trackH),
            trackRadius,
            shadow
            );
        context.fillRoundRect(
            new Rect(trackX, area.y() + trackY, trackWidth, trackH),
            trackRadius,
            dark ? darkTrackColor : lightTrackColor
            );

        int level = component.getLevel();
        int fillW = LevelMeterView.scale(
            trackWidth,
            level
            );
        // When the scaled fill width is zero or less, neither the fill nor its highlight is drawn,
        // leaving the bare track.
        if (fillW <= 0) {
            return;
        }

        Rect fillRect = new Rect(
            trackX,
            area.y() + trackY,
            fillW,
            trackH
            );
        context.fillRoundRect(
            fillRect,
            trackRadius,
            LevelMeterView.levelColor(theme, level)
            );
        context.fillRoundRectInset(
            fillRect,
            trackRadius,
            ArgbColor.ofArgb(255, 255, 255, highlightAlpha),
            1
            );
    }

    /**
     * The rectangle is re-centered by SkinPainter2 first. The fill width is then scaled from the
     * centered track's width rather than the passed width, so the indicator matches the track that
     * is drawn.
     */
    private static void drawInset(
        LevelMeterView component,
        PaintContext2 context,
        Theme theme,
        int x,
        int y,
        int width,
        int height
        ) {
        Rect track = SkinPainter2.centerVertically(
            theme,
            new Rect(x, y, width, height)
            );
        int trackWidth = track.width();
        int level = component.getLevel();
        SkinPainter2.paintIndicator(
            context,
            track,
            LevelMeterView.scale(trackWidth, level),
            LevelMeterView.levelColor(theme, level),
            component.isEnabled()
            );
    }

    /**
     * The baseline is the subtitle's top offset plus the caption font's measured baseline. The
     * detail text is clipped to the area width rather than fitted.
     */
    private static void drawSubtitle(
        LevelMeterView component,
        PaintContext2 context,
        Theme theme,
        Rect area,
        TextRowMetrics row,
        ArgbColor textColor
        ) {
        Font2 caption = theme.get(ThemeTokens.captionFont);
        TextMeasurer2 m = context.getTextMeasurer();
        int descent = m.measureBaseline(caption);
        int y = area.y() + row.subtitleTop() + descent;
        context.drawTextClipped(
            TextSource.of(component.getDetail()),
            area.x(),
            y,
            caption,
            textColor,
            area.width()
            );
    }

    /**
     * Returns a baseline: half the leftover between lineHeight and the font's measured line height
     * is added, then the font's baseline. With a 20 pixel row, a 16 pixel line height and a
     * baseline of 12, text at y 100 gets a baseline of 114. Integer division drops half a pixel
     * when the leftover is odd.
     */
    private static int centerVertically(
        TextMeasurer2 measurer,
        Font2 font,
        int textY,
        int lineHeight
        ) {
        int ascent = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        return textY
            + (lineHeight - ascent) / 2
            + descent;
    }

    /**
     * All offsets are measured from the text area top: the label row, a scaled 4 pixel gap, a
     * scaled 12 pixel track, another gap, then one caption-font line. With a label height of 16
     * and a subtitle height of 14 at scale 1, trackTop is 20, subtitleTop is 36 and totalHeight is
     * 50.
     */
    private static TextRowMetrics measureRow(
        Theme theme,
        TextMeasurer2 measurer
        ) {
        Font2 caption = theme.get(ThemeTokens.captionFont);
        Font2 bold = theme.get(ThemeTokens.bodyBoldFont);
        Font2 regular = theme.get(ThemeTokens.captionFont);
        int labelHeight = Math.max(
            measurer.measureLineHeight(caption),
            measurer.measureLineHeight(bold)
            );
        int subtitleHeight = measurer.measureLineHeight(regular);
        int scaledGap = ThemeMetrics.scaled(theme, 4);
        int trackH = ThemeMetrics.scaled(theme, 12);
        int trackTop = labelHeight + scaledGap;
        int subtitleTop = trackTop + trackH + scaledGap;
        int totalHeight = subtitleTop + subtitleHeight;
        return new TextRowMetrics(
            labelHeight,
            trackTop,
            trackH,
            subtitleTop,
            totalHeight
            );
    }
}
