package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabItem2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppKitColours;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

/**
 * Skins a control acting as a tab strip.
 *
 * <p>Plain strips get filled item frames with an animated selection frame, stacked strips get
 * segmented items with separators, and the label layout paints labels with a fill behind the
 * active item. Other controls fall back to the base skin.</p>
 */
final class TabStripSkin extends ControlSkin5 {

    /** Rounding metric of the overlay panel. */
    private static final int overlayRadius = 5;

    /** Rounding metric the transition frame reaches at full progress. */
    private static final int morphRadius = 6;

    /** Vertical growth metric of the focused item's frame in the transition. */
    private static final int morphInsetY = 5;

    /** Horizontal growth metric of the focused item's frame in the transition. */
    private static final int morphInsetX = 6;

    /** Vertical inset metric of the pane line in the transition. */
    private static final int paneLineInset = 2;

    /** Translucent shade over the upper half of the pane line in the transition. */
    private static final ArgbColor separatorColor = ArgbColor.of(0, 0, 0, 7);

    /** Rounding metric of stacked segments. */
    private static final int segmentRadius = 6;

    /** Extra space metric. */
    private static final int extraSpace = 10;

    /** Indent metric. */
    private static final int indent = 10;

    /** Overlap metric. */
    private static final int overlap = 13;

    /** Vertical inset metric of separators between segments. */
    private static final int separatorInset = 5;

    /** Bottom and left padding metric. */
    private static final int edgePadding = 10;

    /** Vertical inset metric of the active label indicator. */
    private static final int indicatorInset = 2;

    /** Rounding metric of the active label indicator. */
    private static final int indicatorRadius = 4;

    /** Alpha scale of the fill of a selected item that is not enabled. */
    private static final float dimmedFactor = 0.7f;

    /** Alpha scale of the text of a selected item that is not enabled. */
    private static final float halfFadeFactor = 0.5f;

    /** Lightening of active fills on dark themes. */
    private static final float lightTintAmount = 0.023f;

    /** Darkening of active fills on light high-contrast themes. */
    private static final float darkTintAmount = 0.09f;

    /** Lightening of active fills on dark high-contrast themes. */
    private static final float brightTintAmount = 0.077f;

    @Override
    public boolean isSelectable(Control control, Theme theme) {
        return canDecorate(control);
    }

    @Override
    public int getExtraSpace(Control control, Theme theme) {
        return canDecorate(control) ? ThemeMetrics.metric(theme, extraSpace) : 0;
    }

    @Override
    public int getIndent(Control control, Theme theme) {
        return canDecorate(control) ? ThemeMetrics.metric(theme, indent) : 0;
    }

    @Override
    public int getOverlap(Control control, Theme theme) {
        return canDecorate(control) ? ThemeMetrics.metric(theme, overlap) : 0;
    }

    @Override
    public void paintOverlay(Rect bounds, Control control, PaintContext2 canvas) {
        if (!canDecorate(control)) {
            return;
        }
        Rect limit = bounds;
        Rect tabBounds = control.getBounds();
        if (limit.isEmpty() || tabBounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        // The panel starts at the vertical middle of the tab and runs to the limit's bottom. For
        // example, a tab at y 10 with height 20 inside a limit at y 0 with height 100 gives split
        // 20 and remaining 80.
        int split = tabBounds.y() + tabBounds.height() / 2;
        int remaining = Math.max(0, limit.y() + limit.height() - split);
        Rect row = new Rect(limit.x(), split, limit.width(), remaining);
        int radius = ThemeMetrics.metric(theme, overlayRadius);
        boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
        boolean highContrast = ThemeFlags.isHighContrast(theme);
        AppKitColours colours = AppKitColours.of(dark, highContrast, theme.get(ThemeTokens.accent));
        ArgbColor fill = highContrast
                ? colours.quinarySystemFill()
                : colours.quaternarySystemFill();
        ArgbColor border = theme.get(ThemeTokens.border);
        int stroke = ThemeMetrics2.getPrimaryB(theme);
        int tabLeft = tabBounds.x();
        int tabWidth = tabBounds.width();
        int tabRight = tabLeft + tabWidth;
        int tabTop = tabBounds.y();
        int tabHeight = tabBounds.height();
        int tabBottom = tabTop + tabHeight;
        int limitRight = limit.x() + limit.width();
        int limitBottom = limit.y() + limit.height();
        int leftWidth = Math.max(0, tabLeft - limit.x());
        int rightWidth = Math.max(0, limitRight - tabRight);
        int bottomHeight = Math.max(0, limitBottom - tabBottom);
        // The panel is painted only through the areas left of, right of and below the tab. The
        // tab's own footprint is cut out of the rounded row.
        Rect left = new Rect(limit.x(), split, leftWidth, remaining);
        Rect right = new Rect(tabRight, split, rightWidth, remaining);
        Rect bottom = new Rect(tabLeft, tabBottom, tabWidth, bottomHeight);
        paintItemBox(canvas, left, row, radius, fill, border, stroke);
        paintItemBox(canvas, right, row, radius, fill, border, stroke);
        paintItemBox(canvas, bottom, row, radius, fill, border, stroke);
    }

    private static void paintItemBox(PaintContext2 backdrop, Rect area, Rect row, int radius,
            ArgbColor fill, ArgbColor border, int stroke) {
        // Returns before pushing the clip, so an empty area never reaches the popClip below.
        if (area.isEmpty()) {
            return;
        }
        // Pushes the area as a clip; popClip at the end restores it.
        backdrop.fillRectangle(area);
        backdrop.fillRoundRect(row, radius, fill);
        SkinRenderer2.paintSquareEdge(backdrop, row, radius, border, stroke);
        backdrop.popClip();
    }

    @Override
    public int getBottomPadding(Theme theme) {
        return ThemeMetrics.metric(theme, edgePadding);
    }

    @Override
    public int getLeftPadding(Theme theme) {
        return ThemeMetrics.metric(theme, edgePadding);
    }

    @Override
    public Size measure(Control control, TabItem2 arg, LayoutContext context, Constraints c) {
        if (control.getLayoutMode().isNone()) {
            return measureLabel(arg, context, c);
        }
        Size natural = super.measure(control, arg, context, c);
        if (!isPlain(control) || control.isStacked()) {
            return natural;
        }
        Theme theme = context.getTheme();
        // Identity comparison. Only the item returned by findFirstActiveItem gets the first-item
        // marker width.
        int markerWidth = getMarkerWidth(theme, arg == findFirstActiveItem(control));
        return c.constrain(
                (long) natural.width() + markerWidth + ThemeMetrics2.getPrimaryC(theme),
                natural.height());
    }

    @Override
    void applyStyle(Control control, PaintContext2 canvas) {
        if (control.getLayoutMode().isNone()) {
            paintAllItems(control, canvas);
            return;
        }
        if (!isPlain(control)) {
            super.applyStyle(control, canvas);
            return;
        }
        if (control.isStacked()) {
            paintGroupedItems(control, canvas);
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        TabFaceAppearance face = theme.get(ThemeTokens.tabFaceAppearance);
        int markerInset = ThemeMetrics2.getPrimaryC(theme);
        int primaryA = ThemeMetrics2.getPrimaryA(theme);
        List<TabItem2> line = control.getItems();
        TabItem2 first = findFirstActiveItem(control);
        int inset = markerInset + primaryA;
        // Order matters: row backgrounds first, then the moving frame, then the item faces and
        // labels, then the frame indicators on top.
        paintHighlightRuns(control, canvas, inset, face.getFillColor());
        float p = getTransitionProgress(control, theme);
        if (p > 0.0f) {
            paintTransition(control, canvas, theme, p, markerInset, primaryA);
        }
        for (int index = 0; index < line.size(); index++) {
            TabItem2 arg = line.get(index);
            if (arg.getRole().isSupported()) {
                Rect bounds = control.getItemBounds(index);
                if (!bounds.isEmpty() && canvas.intersectsClip(bounds)) {
                    paintItem(control, canvas, theme, arg, index, bounds,
                            getMarkerWidth(theme, arg == first),
                            markerInset, primaryA, p > 0.0f);
                }
            }
        }
        paintFrame(control, canvas, theme);
    }

    /**
     * Draws optional per-side indicators over the tab chrome.
     *
     * @param control tab control
     * @param canvas target canvas
     * @param theme bound theme
     */
    private static void paintFrame(Control control, PaintContext2 canvas, Theme theme) {
        if (!control.hasFrame()) {
            return;
        }
        IndicatorSkinHelper.drawIndicator(canvas, theme, control.getFrameBounds(),
                control.getFrameTop(), control.getFrameRight(), control.getFrameBottom(),
                control.getFrameLeft(), theme.get(ThemeTokens.text));
    }

    /**
     * Returns the transition progress to paint, or 0 when no transition runs or the theme has no
     * shadow.
     */
    private static float getTransitionProgress(Control control, Theme theme) {
        // Also returns 0 when the reported progress itself is 0. Either way, items paint their own
        // faces.
        return SkinPainting.hasShadow(theme) && control.isTransitioning()
                ? control.getProgress()
                : 0.0f;
    }

    /**
     * Paints the animated frame that moves between the active and the focused item, fading the
     * active face out and the pane frame in as the progress advances.
     *
     * @param control tabbed pane
     * @param canvas target canvas
     * @param theme bound theme
     * @param progress animation progress
     * @param markerInset plain tab marker inset
     * @param primaryA corner radius of the item frames
     */
    private static void paintTransition(Control control, PaintContext2 canvas, Theme theme, float progress,
            int markerInset, int primaryA) {
        List<TabItem2> items = control.getItems();
        TabItem2 first = findFirstActiveItem(control);
        int fromIndex = -1;
        int toIndex = -1;
        for (int index = 0; index < items.size(); index++) {
            if (control.isActive(index)) {
                fromIndex = index;
            }
            if (control.isFocused(index)) {
                toIndex = index;
            }
        }
        // The loop keeps the last active and the last focused index. The frame travels toward the
        // focused item, or stays on the active one when nothing is focused, and returns early when
        // neither exists.
        int activeIndex = toIndex >= 0 ? toIndex : fromIndex;
        if (activeIndex < 0) {
            return;
        }
        int targetIndex = fromIndex >= 0 ? fromIndex : activeIndex;
        // Interpolate from the active item's inner bounds to the focused item's expanded bounds.
        Rect endRect = getItemInnerBounds(control, theme, targetIndex,
                items.get(targetIndex) == first, markerInset);
        Rect startRect = expandBounds(control.getItemBounds(activeIndex),
                ThemeMetrics.metric(theme, morphInsetX),
                ThemeMetrics.metric(theme, morphInsetY));
        // At progress 0 the frame sits on the active item's inner bounds and at 1 on the focused
        // item's expanded bounds, even though the names endRect and startRect read the other way
        // round.
        Rect animRect = lerpBounds(endRect, startRect, progress);
        int unselectedRadius = primaryA;
        int selectedRadius = ThemeMetrics.metric(theme, morphRadius);
        // For example, primaryA 4 and a metric of 6 at progress 0.5 give a radius of 5.
        int animRadius = Math.round(unselectedRadius + (selectedRadius - unselectedRadius) * progress);
        TabFaceAppearance face = theme.get(ThemeTokens.tabFaceAppearance);
        Rect tabBounds = control.getBounds();
        if (progress < 1.0f) {
            PaintState activePaint = face.resolve(true, true, false, 0.0f);
            // Below full progress the active face goes in a layer whose last argument is 1 -
            // progress, and the frame goes in a second layer at progress. At progress 1 neither
            // layer is opened, so the frame paints directly at full strength.
            canvas.beginComposite(tabBounds, 1.0f, 0.0, 1.0f - progress);
            try {
                canvas.fillRoundRect(animRect, animRadius, activePaint.getFill());
                // Outline the moving frame with the active face border.
                ArgbColor faceBorder = activePaint.getBorder();
                int faceWidth = ThemeMetrics2.getPrimaryB(theme);
                if (faceBorder.alphaByte() > 0 && faceWidth > 0) {
                    SkinRenderer2.paintSquareEdge(canvas, animRect, animRadius,
                            faceBorder, faceWidth);
                }
            } finally {
                canvas.popSurface();
            }
            canvas.beginComposite(tabBounds, 1.0f, 0.0, progress);
        }
        ArgbColor frameBase = theme.get(ThemeTokens.background);
        try {
            SkinPainting.drawFrameWithColor(canvas, animRect, animRadius, frameBase);
            try {
                int inset2 = ThemeMetrics.metric(theme, paneLineInset);
                // Clamped so a tab shorter than twice the inset gives an empty line rather than a
                // negative height.
                int lineHeight = Math.max(0, tabBounds.height() - inset2 - inset2);
                int lineY = tabBounds.y() + inset2;
                canvas.fillRect(new Rect(tabBounds.x(), lineY, tabBounds.width(), lineHeight),
                        SkinPainting.blendColors(face.getFillColor(), frameBase));
                // The shade covers the upper half of the pane line. For example, a tab height of
                // 30 with an inset of 2 gives a line of 26 and a shade of 13.
                int separatorHeight = lineHeight / 2;
                canvas.fillRect(new Rect(tabBounds.x(), lineY, tabBounds.width(), separatorHeight),
                        separatorColor);
            } finally {
                // The shadow is drawn in a finally, so it runs after the pane line and shade even
                // if they throw. It is painted last, over them.
                SkinPainting.drawShadow(canvas, theme, animRect, animRadius, frameBase);
            }
        } finally {
            // Pops only the second layer opened above. The guard must stay in step with the one
            // that opened it, or the surface stack goes out of balance.
            if (progress < 1.0f) {
                canvas.popSurface();
            }
        }
    }

    /**
     * Returns the inner tab-frame bounds for an item (item bounds with the marker gutter and
     * {@code inset} removed).
     *
     * @param control tabbed pane
     * @param theme bound theme
     * @param index item index
     * @param first whether the item is the first active tab
     * @param inset tab inset
     * @return inner bounds
     */
    private static Rect getItemInnerBounds(Control control, Theme theme, int index, boolean first,
            int inset) {
        Rect bounds = control.getItemBounds(index);
        int markerWidth = getMarkerWidth(theme, first);
        // Matches the face rect that paintItem fills when inset is the marker inset. The
        // transition therefore starts exactly on the painted face.
        return new Rect(bounds.x() + markerWidth, bounds.y() + inset,
                Math.max(0, bounds.width() - markerWidth - inset),
                Math.max(0, bounds.height() - inset - inset));
    }

    /**
     * Linearly interpolates two rects by amount.
     *
     * @param from start rect
     * @param to end rect
     * @param progress weight of the end rect
     * @return interpolated rect
     */
    private static Rect lerpBounds(Rect from, Rect to, float progress) {
        return new Rect(lerp(from.x(), to.x(), progress), lerp(from.y(), to.y(), progress),
                lerp(from.width(), to.width(), progress), lerp(from.height(), to.height(), progress));
    }

    private static int lerp(int from, int to, float progress) {
        // Rounds to the nearest integer, so progress 0 and 1 give exactly from and to.
        return Math.round(from + (to - from) * progress);
    }

    /**
     * Grows a rect by the given horizontal and vertical amounts on each side.
     *
     * @param bounds item bounds
     * @param gutter horizontal growth
     * @param inset vertical growth
     * @return expanded rect
     */
    private static Rect expandBounds(Rect bounds, int gutter, int inset) {
        // Each dimension grows by twice the amount, for example width 50 with a gutter of 6
        // becomes 62.
        return new Rect(bounds.x() - gutter, bounds.y() - inset,
                bounds.width() + gutter + gutter, bounds.height() + inset + inset);
    }

    private static void paintItem(Control control, PaintContext2 canvas, Theme theme, TabItem2 arg, int index,
            Rect bounds, int markerWidth, int markerInset, int primaryA, boolean transitioning) {
        TabFaceAppearance face = theme.get(ThemeTokens.tabFaceAppearance);
        boolean enabled = arg.isChecked();
        boolean active = control.isActive(index);
        // Focus only counts for enabled items.
        boolean focused = enabled && control.isFocused(index);
        PaintState style = face.resolve(active, enabled, focused, 0.0f);
        int width = Math.max(0, bounds.width() - markerWidth - markerInset);
        int height = Math.max(0, bounds.height() - markerInset - markerInset);
        Rect fill = new Rect(bounds.x() + markerWidth, bounds.y() + markerInset, width, height);
        // Fill and border are left to the transition while it runs.
        ArgbColor face2 = style.getFill();
        // While a transition runs, the moving frame stands in for every item's face. Drawing fills
        // and borders here as well would show a second, static frame.
        if (!transitioning && face2.alphaByte() > 0 && !fill.isEmpty()) {
            canvas.fillRoundRect(fill, primaryA, face2);
        }
        ArgbColor border = style.getBorder();
        int borderWidth = ThemeMetrics2.getPrimaryB(theme);
        if (!transitioning && border.alphaByte() > 0 && borderWidth > 0 && !fill.isEmpty()) {
            SkinRenderer2.paintSquareEdge(canvas, fill, primaryA, border, borderWidth);
        }
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.getAscent(font);
        int descent = textMeasurer.getDescent(font);
        TextSource text = arg.requireOwnership();
        int textWidth = canvas.measureText(text, font);
        // Text is centred in the face width and clamps to its left edge when it is wider than the
        // face.
        int textX = bounds.x() + markerWidth + Math.max(0, (width - textWidth) / 2);
        // For example, height 30, ascent 12 and descent 3 put the baseline at y + 9 + 3 = y + 12.
        int baseline = bounds.y() + Math.max(0, (bounds.height() - ascent) / 2) + descent;
        ArgbColor textColour = style.getTextColor();
        // The fill rect is pushed as a clip, balanced by the popClip in the finally, so the label
        // cannot spill outside the face. The focus ring is drawn after the pop, so it is not
        // clipped.
        canvas.fillRectangle(fill);
        try {
            canvas.drawText(text, textX, baseline, font, textColour, width);
        } finally {
            canvas.popClip();
        }
        if (SkinPaintHelper.isReadyWith(canvas, enabled && control.isMarked(index))) {
            // Drawn on the face rect with the same radius as the fill.
            FocusRingSkin.drawFocusRing(canvas, theme, fill, primaryA);
        }
    }

    /**
     * Measures an item for the label layout.
     *
     * @param arg tab item
     * @param context layout context
     * @param c size constraints
     * @return item size
     */
    private static Size measureLabel(TabItem2 arg, LayoutContext context, Constraints c) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.tabFont);
        int textWidth = context.measureText(arg.requireOwnership(), font);
        int ascent = context.getTextMeasurer().getAscent(font);
        // Width is the text plus padding on both sides, for example 40 + 2 * 8 = 56. Height is at
        // least the theme's minimum tab height. The long keeps the sum from overflowing.
        long width = textWidth + 2L * ThemeInsets.getMetricC(theme);
        return c.constrain(width, Math.max(theme.get(ThemeTokens.tabMinimumHeight).intValue(), ascent));
    }

    /**
     * Paints the items of the label layout.
     *
     * @param control tab control
     * @param canvas target canvas
     */
    private static void paintAllItems(Control control, PaintContext2 canvas) {
        Theme theme = canvas.getTheme().toBuilder();
        List<TabItem2> line = control.getItems();
        // True when any item is marked. Only then does an enabled active item get the accent fill
        // with accent text; otherwise the row face styles it.
        boolean active = false;
        for (int index = 0; index < line.size(); index++) {
            if (control.isMarked(index)) {
                active = true;
            }
        }
        for (int index = 0; index < line.size(); index++) {
            TabItem2 arg = line.get(index);
            if (arg.getRole().isSupported()) {
                Rect bounds = control.getItemBounds(index);
                if (!bounds.isEmpty() && canvas.intersectsClip(bounds)) {
                    paintItemWithMarker(control, canvas, theme, arg, index, bounds, active);
                }
            }
        }
    }

    private static void paintItemWithMarker(Control control, PaintContext2 canvas, Theme theme, TabItem2 arg,
            int index, Rect bounds, boolean emphasiseAccent) {
        boolean enabled = arg.isChecked();
        boolean active = control.isActive(index);
        ArgbColor textColour = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        if (active) {
            int inset = ThemeInsets.getMetricA(theme);
            int indicatorInsetY = ThemeMetrics.metric(theme, indicatorInset);
            int polish = ThemeMetrics.metric(theme, indicatorRadius);
            Rect indicator = new Rect(x + inset, y + indicatorInsetY,
                    Math.max(0, width - inset - inset), Math.max(0, height - indicatorInsetY - indicatorInsetY));
            ArgbColor surface = theme.get(ThemeTokens.accent);
            if (emphasiseAccent && enabled) {
                textColour = theme.get(ThemeTokens.accentForeground);
            } else {
                ThemeStyle face = theme.get(ThemeTokens.rowFaceAppearance);
                ResolvedStyle style = canvas.getTheme().keys()
                        .resolveStyle(face, true, enabled, false, false, false);
                surface = style.getFill();
                textColour = style.getTextColor();
            }
            if (!indicator.isEmpty()) {
                canvas.fillRoundRect(indicator, polish, surface);
            }
        }
        int padding = ThemeInsets.getMetricC(theme);
        int innerWidth = Math.max(0, width - 2 * padding);
        // The indicator is already painted, so a label area with no room skips only the text.
        if (innerWidth == 0) {
            return;
        }
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.getAscent(font);
        int descent = textMeasurer.getDescent(font);
        int textY = y + Math.max(0, (height - ascent) / 2) + descent;
        TextSource text = arg.requireOwnership();
        // Text is clipped to the item bounds until the matching popClip.
        canvas.fillRectangle(bounds);
        try {
            canvas.drawText(text, x + padding, textY, font, textColour, innerWidth);
        } finally {
            canvas.popClip();
        }
    }

    private static void paintGroupedItems(Control control, PaintContext2 canvas) {
        Theme theme = canvas.getTheme().toBuilder();
        TabFaceAppearance segmentedControl = theme.get(ThemeTokens.pillFaceAppearance);
        List<TabItem2> line = control.getItems();
        ArgbColor fill = segmentedControl.getFillColor();
        paintHighlightRuns(control, canvas, ThemeMetrics.metric(theme, segmentRadius), fill);
        int previous = -1;
        for (int index = 0; index < line.size(); index++) {
            TabItem2 arg = line.get(index);
            if (arg.getRole().isSupported()) {
                Rect bounds = control.getItemBounds(index);
                if (!bounds.isEmpty()) {
                    if (previous >= 0) {
                        // The separator is painted before the next item, so that item's fill
                        // covers it.
                        paintSeparator(control, canvas, theme, previous, index);
                    }
                    // Tracks the last visible item even when it lies outside the clip. Separators
                    // then depend only on layout, not on which region is being repainted.
                    previous = index;
                    if (canvas.intersectsClip(bounds)) {
                        paintSimpleItem(control, canvas, theme, arg, index, bounds);
                    }
                }
            }
        }
    }

    private static void paintSimpleItem(Control control, PaintContext2 canvas, Theme theme, TabItem2 arg,
            int index, Rect bounds) {
        TabFaceAppearance pillFace = theme.get(ThemeTokens.pillFaceAppearance);
        boolean enabled = arg.isChecked();
        boolean active = control.isActive(index);
        boolean focused = enabled && control.isFocused(index);
        PaintState style = pillFace.resolve(active, enabled, focused, 0.0f);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int corner = ThemeMetrics.metric(theme, segmentRadius);
        ArgbColor fill = style.getFill();
        ArgbColor textColour = style.getTextColor();
        // Active and enabled items are tinted per theme. Active items that are not enabled use the
        // enabled active face at reduced alpha instead.
        if (active && enabled) {
            fill = tintForState(theme, fill);
        }
        if (active && !enabled) {
            PaintState hoverStyle = pillFace.resolve(true, true, false, 0.0f);
            ArgbColor hoverfill = hoverStyle.getFill();
            ArgbColor hoverText = hoverStyle.getTextColor();
            // Faded active face for a selected item that is not enabled.
            fill = scaleTint(hoverfill, dimmedFactor);
            textColour = scaleTint(hoverText, halfFadeFactor);
        }
        if (fill.alphaByte() > 0) {
            canvas.fillRoundRect(bounds, corner, fill);
        }
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.getAscent(font);
        int descent = textMeasurer.getDescent(font);
        TextSource text = arg.requireOwnership();
        int textWidth = canvas.measureText(text, font);
        int textX = x + Math.max(0, (width - textWidth) / 2);
        int baseline = y + Math.max(0, (height - ascent) / 2) + descent;
        canvas.fillRectangle(bounds);
        try {
            canvas.drawText(text, textX, baseline, font, textColour, width);
        } finally {
            canvas.popClip();
        }
        if (SkinPaintHelper.isReadyWith(canvas, enabled && control.isMarked(index))) {
            FocusRingSkin.drawFocusRing(canvas, theme, bounds, corner);
        }
    }

    private static void paintSeparator(Control control, PaintContext2 canvas, Theme theme, int index, int nextIndex) {
        Rect nextBounds = control.getItemBounds(nextIndex);
        // Separators only go between items on the same row.
        if (control.getItemBounds(index).y() != nextBounds.y()) {
            return;
        }
        TabItem2 arg = control.getItems().get(index);
        TabItem2 next = control.getItems().get(nextIndex);
        boolean enabled = arg.isChecked();
        boolean nextEnabled = next.isChecked();
        boolean scheme = control.isActive(index) || control.isActive(nextIndex);
        boolean focused = (enabled && control.isFocused(index))
                || (nextEnabled && control.isFocused(nextIndex));
        // There is no separator beside an active or focused item.
        if (scheme || focused) {
            return;
        }
        TabFaceAppearance face = theme.get(ThemeTokens.pillFaceAppearance);
        // The separator takes the enabled colour only when both neighbours are enabled.
        ArgbColor muted = face.resolve(false, enabled && nextEnabled, false, 0.0f).getSeparatorColor();
        if (muted.alphaByte() == 0) {
            return;
        }
        int corner = ThemeMetrics.metric(theme, separatorInset);
        int width = ThemeMetrics2.getPrimaryB(theme);
        // The line straddles the boundary between items. For example, width 2 puts it at the next
        // item's x - 1, and width 1 at its x.
        int x = nextBounds.x() - width / 2;
        int y = nextBounds.y() + corner;
        int height = Math.max(0, nextBounds.height() - corner - corner);
        canvas.fillRect(new Rect(x, y, width, height), muted);
    }

    /**
     * Adjusts the fill of an active, enabled item for dark and high-contrast themes.
     */
    private static ArgbColor tintForState(Theme theme, ArgbColor fill) {
        boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
        // High contrast shades light themes darker and tints dark themes lighter. Otherwise only
        // dark themes are tinted and light themes keep the fill.
        if (ThemeFlags.isHighContrast(theme)) {
            return dark
                    ? ColorMath2.tintWhite(fill, brightTintAmount)
                    : ColorMath2.shadeBlack(fill, darkTintAmount);
        }
        return dark ? ColorMath2.tintWhite(fill, lightTintAmount) : fill;
    }

    /**
     * Scales a colour's alpha by factor to give a faded variant.
     *
     * @param colour source colour
     * @param factor multiplier
     * @return faded colour
     */
    private static ArgbColor scaleTint(ArgbColor colour, float factor) {
        // For example, alpha 200 scaled by 0.7 gives 140. The factors used here are at most 1, so
        // the result stays within byte range.
        return ColorMath2.withAlpha(colour, Math.round(colour.alphaByte() * factor));
    }

    /**
     * Fills the background of each row of visible items.
     *
     * @param control tab control
     * @param canvas target canvas
     * @param radius rounding radius
     * @param fill row fill
     */
    private static void paintHighlightRuns(Control control, PaintContext2 canvas, int radius, ArgbColor fill) {
        List<TabItem2> line = control.getItems();
        int start = 0;
        int y = 0;
        int runRight = 0;
        int runHeight = -1;
        for (int index = 0; index < line.size(); index++) {
            if (!line.get(index).getRole().isSupported()) {
                continue;
            }
            Rect bounds = control.getItemBounds(index);
            if (bounds.isEmpty()) {
                continue;
            }
            int left = bounds.x();
            int top = bounds.y();
            int right = left + bounds.width();
            int height = bounds.height();
            // A run is consecutive visible items sharing a top y. Going back to an earlier y after
            // a different one starts a new run rather than merging. A runHeight of -1 means no run
            // is open yet.
            if (runHeight < 0 || top != y) {
                if (runHeight >= 0) {
                    paintRun(canvas, start, y, runRight, runHeight, radius, fill);
                }
                start = left;
                y = top;
                runRight = right;
                runHeight = height;
            } else {
                // A run spans from the leftmost to the rightmost item and takes the tallest item's
                // height.
                start = Math.min(start, left);
                runRight = Math.max(runRight, right);
                runHeight = Math.max(runHeight, height);
            }
        }
        // Closes the last open run. When there are no visible items, nothing is painted.
        if (runHeight >= 0) {
            paintRun(canvas, start, y, runRight, runHeight, radius, fill);
        }
    }

    private static void paintRun(PaintContext2 canvas, int left, int top, int right, int height, int radius,
            ArgbColor fill) {
        canvas.fillRoundRect(new Rect(left, top, right - left, height), radius, fill);
    }

    private static boolean isPlain(Control control) {
        // Label-layout, busy or locked controls, and any item with a tooltip or disabled, fall
        // back to the base skin's painting.
        if (control.getLayoutMode().isNone() || control.isBusy() || control.isLocked()) {
            return false;
        }
        for (TabItem2 arg : control.getItems()) {
            if (arg.getTooltip() != null || arg.isDisabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only plain, unstacked strips get the overlay and the spacing metrics. Every other control
     * reports 0 and paints no overlay.
     */
    private static boolean canDecorate(Control control) {
        return isPlain(control) && !control.isStacked();
    }

    /**
     * Returns the first supported item whose own bounds are non-empty, or null when there is none.
     * With null, every item takes the non-first marker width.
     */
    private static TabItem2 findFirstActiveItem(Control control) {
        for (TabItem2 candidate : control.getItems()) {
            Rect bounds = candidate.getBounds();
            if (candidate.getRole().isSupported() && !bounds.isEmpty()) {
                return candidate;
            }
        }
        return null;
    }

    private static int getMarkerWidth(Theme theme, boolean first) {
        int markerInset = ThemeMetrics2.getPrimaryC(theme);
        // For example, primaryC 4 and primaryG 10 give 4 for the first item and 6 for the rest.
        // Adding primaryC in measure then yields gutters of 8 and 10. A primaryG below primaryC
        // clamps to 0.
        return first ? markerInset : Math.max(0, ThemeMetrics2.getPrimaryG(theme) - markerInset);
    }
}
