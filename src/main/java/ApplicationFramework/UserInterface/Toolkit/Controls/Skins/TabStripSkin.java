/*
 * Measures and paints the items of a tab strip control, picking a look from the control's
 * orientation, its stacked flag and whether every item is plain (enabled and without a tooltip).
 * The instance overrides report decoration metrics and paint an overlay panel only for plain,
 * unstacked strips. applyStyle sends vertical strips to a label layout, non-plain strips to the
 * base skin, stacked strips to grouped segments, and the rest to a plain path that paints row
 * fills, an animated transition frame, item faces and indicator marks in that order. A second
 * group of static routines measures and paints classic tabs with a rule under each row, vertical
 * tabs with a growing indicator bar, and segments with a highlight that slides between items.
 * Every per-item state (bounds, active, focused, pressed, progress) is read from the control on
 * each call, and the skin itself holds only static constants.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppKitColours;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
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
import java.util.Optional;

/**
 * Skins a control acting as a tab strip.
 *
 * <p>Plain strips get filled item frames with an animated selection frame, stacked strips get
 * segmented items with separators, and the label layout paints labels with a fill behind the
 * active item. Other controls fall back to the base skin.</p>
 */
final class TabStripSkin extends BaseTabSkin {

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

    /**
     * Selectable exactly when canDecorate holds, that is a plain strip that is not stacked; the
     * extra space, indent and overlap metrics below use the same test and return 0 whenever it
     * fails.
     */
    @Override
    public boolean isSelectable(Control control, Theme theme) {
        return canDecorate(control);
    }

    /**
     * The theme scales the extraSpace constant through ThemeMetrics.metric, so the reported value
     * follows the theme's sizing rather than being a fixed pixel count.
     */
    @Override
    public int getExtraSpace(Control control, Theme theme) {
        return canDecorate(control) ? ThemeMetrics.metric(theme, extraSpace) : 0;
    }

    /**
     * Same gate and scaling as the extra space, applied to the indent constant.
     */
    @Override
    public int getIndent(Control control, Theme theme) {
        return canDecorate(control) ? ThemeMetrics.metric(theme, indent) : 0;
    }

    /**
     * Same gate and scaling as the extra space, applied to the overlap constant.
     */
    @Override
    public int getOverlap(Control control, Theme theme) {
        return canDecorate(control) ? ThemeMetrics.metric(theme, overlap) : 0;
    }

    /**
     * Paints a rounded panel covering the limit from the control's vertical middle downwards, but
     * only in three areas around the control: left of it, right of it and below it. Each area
     * clips the same full-width row, so the panel's rounding and border show only where they fall
     * inside an area. Example: limit (0,0,200,100) and control (50,20,100,40) give split 40 and
     * remaining 60, so left is (0,40,50,60), right is (150,40,50,60) and bottom is (50,60,100,40).
     */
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
        int split = tabBounds.y() + tabBounds.height() / 2;
        // Clamped at zero so a split below the limit's bottom yields an empty row rather than a
        // negative height.
        int remaining = Math.max(0, limit.y() + limit.height() - split);
        Rect row = new Rect(limit.x(), split, limit.width(), remaining);
        int radius = ThemeMetrics.metric(theme, overlayRadius);
        boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
        boolean highContrast = ThemeFlags.isHighContrast(theme);
        AppKitColours colours = AppKitColours.of(dark, highContrast, theme.get(ThemeTokens.accent));
        // High-contrast themes take the quinary system fill and other themes the quaternary one;
        // the border colour and stroke come from the theme either way.
        ArgbColor fill = highContrast
                ? colours.quinarySystemFill()
                : colours.quaternarySystemFill();
        ArgbColor border = theme.get(ThemeTokens.border);
        int stroke = TabLayoutMetrics.getRuleThickness(theme);
        int tabLeft = tabBounds.x();
        int tabWidth = tabBounds.width();
        int tabRight = tabLeft + tabWidth;
        int tabTop = tabBounds.y();
        int tabHeight = tabBounds.height();
        int tabBottom = tabTop + tabHeight;
        int limitRight = limit.x() + limit.width();
        int limitBottom = limit.y() + limit.height();
        // Each width and height is clamped at zero, so when the control reaches past the limit on
        // a side that area becomes empty and paintItemBox skips it without pushing a clip.
        int leftWidth = Math.max(0, tabLeft - limit.x());
        int rightWidth = Math.max(0, limitRight - tabRight);
        int bottomHeight = Math.max(0, limitBottom - tabBottom);
        Rect left = new Rect(limit.x(), split, leftWidth, remaining);
        Rect right = new Rect(tabRight, split, rightWidth, remaining);
        Rect bottom = new Rect(tabLeft, tabBottom, tabWidth, bottomHeight);
        paintItemBox(canvas, left, row, radius, fill, border, stroke);
        paintItemBox(canvas, right, row, radius, fill, border, stroke);
        paintItemBox(canvas, bottom, row, radius, fill, border, stroke);
    }

    /**
     * Clips to one area and paints the whole row panel through it, so only the part of the
     * rounded, bordered panel inside that area appears. An empty area returns before any clip is
     * pushed, which keeps pushClip and popClip paired.
     */
    private static void paintItemBox(PaintContext2 backdrop, Rect area, Rect row, int radius,
            ArgbColor fill, ArgbColor border, int stroke) {
        if (area.isEmpty()) {
            return;
        }
        backdrop.pushClip(area);
        backdrop.fillRoundRect(row, radius, fill);
        SkinRenderer2.paintSquareEdge(backdrop, row, radius, border, stroke);
        backdrop.popClip();
    }

    /**
     * Bottom and left padding share the same edgePadding metric, so changing that constant moves
     * both edges together.
     */
    @Override
    public int getBottomPadding(Theme theme) {
        return ThemeMetrics.metric(theme, edgePadding);
    }

    @Override
    public int getLeftPadding(Theme theme) {
        return ThemeMetrics.metric(theme, edgePadding);
    }

    /**
     * Vertical strips are measured as labels. Other strips take the base measurement, and plain
     * unstacked strips then widen each item by its marker width plus the primaryC inset while
     * keeping the natural height. Example: natural width 80, primaryC 4 and a marker of 6 give 80
     * + 6 + 4 = 90.
     */
    @Override
    public Size measure(Control control, TabStripItem arg, LayoutContext context, Constraints c) {
        if (control.getOrientation().isVertical()) {
            return measureLabel(arg, context, c);
        }
        Size natural = super.measure(control, arg, context, c);
        if (!isPlain(control) || control.isStacked()) {
            return natural;
        }
        Theme theme = context.getTheme();
        // Compared by identity with the first visible item; when no item is visible the lookup
        // gives null, the test is false and every item takes the non-first marker width, matching
        // what the paint path does.
        int markerWidth = getMarkerWidth(theme, arg == findFirstActiveItem(control));
        // The sum is formed as a long so adding the marker and inset to a very wide natural width
        // cannot overflow int before it reaches constrain.
        return c.constrain(
                (long) natural.width() + markerWidth + TabLayoutMetrics.getPrimaryC(theme),
                natural.height());
    }

    /**
     * The orientation test comes before the plain test, so vertical strips always go to
     * paintAllItems even though isPlain also rejects them; reordering these checks would send
     * vertical strips to the base skin instead.
     */
    @Override
    void applyStyle(Control control, PaintContext2 canvas) {
        if (control.getOrientation().isVertical()) {
            paintAllItems(control, canvas);
            return;
        }
        if (!isPlain(control)) {
            super.applyStyle(control, canvas);
            return;
        }
        // Stacked plain strips are drawn as grouped segments and skip the transition frame and the
        // indicator marks painted further down.
        if (control.isStacked()) {
            paintGroupedItems(control, canvas);
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        TabFaceAppearance face = theme.get(ThemeTokens.tabFaceAppearance);
        int markerInset = TabLayoutMetrics.getPrimaryC(theme);
        int primaryA = TabLayoutMetrics.getPrimaryA(theme);
        List<TabStripItem> line = control.getItems();
        TabStripItem first = findFirstActiveItem(control);
        // The row backgrounds are rounded with markerInset plus primaryA, a larger radius than the
        // primaryA used for each item face.
        int inset = markerInset + primaryA;
        // Order matters: row backgrounds first, then the moving frame, then the item faces and
        // labels, then the overflow and add buttons and the frame indicators on top.
        paintHighlightRuns(control, canvas, inset, face.getFillColor());
        // Progress is non-zero only while the control reports a transition and the theme has a
        // shadow; passing p > 0 to paintItem makes it leave out each face's fill and border so
        // they do not cover the moving frame.
        float p = getTransitionProgress(control, theme);
        if (p > 0.0f) {
            paintTransition(control, canvas, theme, p, markerInset, primaryA);
        }
        // Only visible items with non-empty bounds that meet the current clip are painted; the
        // first visible item gets the narrower or wider first-item marker width, matching the
        // width that measure reserved for it.
        for (int index = 0; index < line.size(); index++) {
            TabStripItem arg = line.get(index);
            if (arg.effectiveVisibility().isVisible()) {
                Rect bounds = control.getItemBounds(index);
                if (!bounds.isEmpty() && canvas.intersectsClip(bounds)) {
                    paintItem(control, canvas, theme, arg, index, bounds,
                            getMarkerWidth(theme, arg == first),
                            markerInset, primaryA, p > 0.0f);
                }
            }
        }
        // These three are painted after every item so the outline, the checkable frame and the
        // strip's own indicator land on top of the faces and labels.
        CheckableItemSkin.paintOutline(control, canvas, theme);
        CheckableItemSkin.paintFrame(control, canvas, theme);
        paintFrame(control, canvas, theme);
    }

    /**
     * Draws the strip's drop marker (where a dragged tab would land) over the tab chrome, each
     * side the theme's focus ring width.
     *
     * @param control tab control
     * @param canvas target canvas
     * @param theme bound theme
     */
    private static void paintFrame(Control control, PaintContext2 canvas, Theme theme) {
        // Returns without painting when the control reports no indicator; the marker colour is the
        // theme's text colour.
        if (!control.hasIndicator()) {
            return;
        }
        int side = theme.get(ThemeTokens.focusRingWidth);
        IndicatorSkinHelper.drawIndicator(canvas, theme, control.getIndicatorBounds(),
                side, side, side, side, theme.get(ThemeTokens.text));
    }

    /**
     * Returns the transition progress to paint, or 0 when no transition runs or the theme has no
     * shadow.
     */
    private static float getTransitionProgress(Control control, Theme theme) {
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
        // The scan keeps the last active index in fromIndex and the last focused index in toIndex,
        // since later matches overwrite earlier ones. Example: item 1 active and item 3 focused
        // give activeIndex 3 and targetIndex 1, so the frame runs between item 1's inner bounds
        // and item 3's grown bounds. With only a focused item, both indexes name it and the frame
        // grows in place; with neither, nothing is painted.
        List<TabStripItem> items = control.getItems();
        TabStripItem first = findFirstActiveItem(control);
        int fromIndex = NO_INDEX;
        int toIndex = NO_INDEX;
        for (int index = 0; index < items.size(); index++) {
            if (control.isActive(index)) {
                fromIndex = index;
            }
            if (control.isFocused(index)) {
                toIndex = index;
            }
        }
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
        // lerpBounds weights its second rect by progress, so at 0 the frame equals endRect and at
        // 1 it equals startRect despite the names.
        Rect animRect = lerpBounds(endRect, startRect, progress);
        int unselectedRadius = primaryA;
        int selectedRadius = ThemeMetrics.metric(theme, morphRadius);
        // The radius moves from primaryA towards the morphRadius metric with the same progress.
        // Example: primaryA 4, morph radius 6 and progress 0.5 give Math.round(5.0) = 5.
        int animRadius = Math.round(unselectedRadius + (selectedRadius - unselectedRadius) * progress);
        TabFaceAppearance face = theme.get(ThemeTokens.tabFaceAppearance);
        Rect tabBounds = control.getBounds();
        // Below full progress, a first composite layer carries the active face at 1 − progress and
        // is closed at once; a second layer opened with progress then wraps all frame painting and
        // is closed in the outer finally. At progress 1 neither is opened and the finally skips
        // popSurface, so both tests must stay identical.
        if (progress < 1.0f) {
            PaintState activePaint = face.resolve(true, true, false, 0.0f);
            canvas.beginComposite(tabBounds, 1.0f, 0.0, 1.0f - progress);
            try {
                canvas.fillRoundRect(animRect, animRadius, activePaint.getFill());
                // Outline the moving frame with the active face border.
                ArgbColor faceBorder = activePaint.getBorder();
                int faceWidth = TabLayoutMetrics.getRuleThickness(theme);
                // The border is drawn only when its colour has some alpha and the rule thickness
                // is positive, the same guard paintItem uses for item borders.
                if (faceBorder.alphaByte() > 0 && faceWidth > 0) {
                    SkinRenderer2.paintSquareEdge(canvas, animRect, animRadius,
                            faceBorder, faceWidth);
                }
            } finally {
                canvas.popSurface();
            }
            canvas.beginComposite(tabBounds, 1.0f, 0.0, progress);
        }
        // The frame, the pane line and the shadow all use the theme background as base; the shadow
        // call sits in a finally so it runs even when the line painting throws.
        ArgbColor frameBase = theme.get(ThemeTokens.background);
        try {
            SkinPainting.drawFrameWithColor(canvas, animRect, animRadius, frameBase);
            try {
                // The pane line spans the control's full width, inset top and bottom by the line
                // metric, and its upper half gets the translucent separator shade. Example: height
                // 40 and inset 2 give a 36-pixel line at y + 2, shaded over its first 18 pixels.
                int lineInset = ThemeMetrics.metric(theme, paneLineInset);
                int lineHeight = Math.max(0, tabBounds.height() - lineInset - lineInset);
                int lineY = tabBounds.y() + lineInset;
                canvas.fillRect(new Rect(tabBounds.x(), lineY, tabBounds.width(), lineHeight),
                        SkinPainting.blendColors(face.getFillColor(), frameBase));
                int separatorHeight = lineHeight / 2;
                canvas.fillRect(new Rect(tabBounds.x(), lineY, tabBounds.width(), separatorHeight),
                        separatorColor);
            } finally {
                SkinPainting.drawShadow(canvas, theme, animRect, animRadius, frameBase);
            }
        } finally {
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
        // Uses the same geometry as the face rect in paintItem (marker gutter on the left, inset
        // on the right, top and bottom), so at progress 0 the frame sits exactly on the active
        // face. Example: bounds (100,0,80,30), marker 6 and inset 4 give (106,4,70,22).
        Rect bounds = control.getItemBounds(index);
        int markerWidth = getMarkerWidth(theme, first);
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
        // Each of the four components is rounded separately, so width and height are interpolated
        // directly rather than derived from interpolated edges.
        return new Rect(lerp(from.x(), to.x(), progress), lerp(from.y(), to.y(), progress),
                lerp(from.width(), to.width(), progress), lerp(from.height(), to.height(), progress));
    }

    /**
     * Math.round rounds halves up. Example: from 10 to 20 at 0.25 gives round(12.5) = 13.
     */
    private static int lerp(int from, int to, float progress) {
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
        // Example: (100,0,80,30) grown by 6 horizontally and 5 vertically gives (94,-5,92,40); the
        // result may start at negative coordinates.
        return new Rect(bounds.x() - gutter, bounds.y() - inset,
                bounds.width() + gutter + gutter, bounds.height() + inset + inset);
    }

    /**
     * Paints one plain-path item: a rounded face inside the marker gutter and inset, a centred
     * label clipped to that face, an optional close cross and a focus ring. While a transition
     * runs the face fill and border are left out but the label, cross and ring are still drawn.
     */
    private static void paintItem(Control control, PaintContext2 canvas, Theme theme, TabStripItem arg, int index,
            Rect bounds, int markerWidth, int markerInset, int primaryA, boolean transitioning) {
        TabFaceAppearance face = theme.get(ThemeTokens.tabFaceAppearance);
        boolean enabled = arg.effectiveVisibility().isEnabled();
        boolean active = control.isActive(index);
        // Focus counts only for enabled items, so a disabled item never resolves to the focused
        // face and never gets the ring below.
        boolean focused = enabled && control.isFocused(index);
        PaintState style = face.resolve(active, enabled, focused, 0.0f);
        // Widths and heights are clamped at zero; an empty face rect skips the fill and border yet
        // the label is still drawn, clipped to that empty rect.
        int width = Math.max(0, bounds.width() - markerWidth - markerInset);
        int height = Math.max(0, bounds.height() - markerInset - markerInset);
        Rect fill = new Rect(bounds.x() + markerWidth, bounds.y() + markerInset, width, height);
        // Fill and border are left to the transition while it runs.
        ArgbColor fillColor = style.getFill();
        if (!transitioning && fillColor.alphaByte() > 0 && !fill.isEmpty()) {
            canvas.fillRoundRect(fill, primaryA, fillColor);
        }
        ArgbColor border = style.getBorder();
        int borderWidth = TabLayoutMetrics.getRuleThickness(theme);
        if (!transitioning && border.alphaByte() > 0 && borderWidth > 0 && !fill.isEmpty()) {
            SkinRenderer2.paintSquareEdge(canvas, fill, primaryA, border, borderWidth);
        }
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        TextSource text = arg.getText();
        int textWidth = canvas.measureText(text, font);
        // The label is centred in the face width after the gutter; when the text is wider than the
        // face it starts at the gutter, and the face width is passed as the drawing limit.
        int textX = bounds.x() + markerWidth + Math.max(0, (width - textWidth) / 2);
        // Vertical centring uses the font's line height, then adds the baseline offset. Example: y
        // 0, height 30, line height 16 and baseline 12 give 7 + 12 = 19.
        int baseline = bounds.y() + Math.max(0, (bounds.height() - ascent) / 2) + descent;
        ArgbColor textColour = style.getTextColor();
        canvas.pushClip(fill);
        try {
            canvas.drawText(text, textX, baseline, font, textColour, width);
        } finally {
            canvas.popClip();
        }
        // A closable item's cross goes in the close button's bounds, as the strip lays them.
        if (arg.isClosable()) {
            // The cross uses the label colour and the close button's pressed and hover state from
            // the control, and its enabled flag is the item's own.
            IndicatorSkinHelper.paintIndicator(canvas, theme, control.getCloseButtonBounds(index), enabled,
                    control.isCloseButtonPressed(index), control.isCloseButtonHovered(index), textColour);
        }
        // The ring follows the face rect with the face radius, and is considered only for an
        // enabled item the control reports as marked.
        if (SkinPaintHelper.isReadyWith(canvas, enabled && control.isMarked(index))) {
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
    private static Size measureLabel(TabStripItem arg, LayoutContext context, Constraints c) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.tabFont);
        int textWidth = context.measureText(arg.getText(), font);
        int ascent = context.getTextMeasurer().measureLineHeight(font);
        // Width is the text plus the text inset on both sides, formed as a long. Example: text 60
        // and inset 8 give 76; the height is the larger of the minimum tab height and the font's
        // line height.
        long width = textWidth + 2L * ThemeInsets.textInset(theme);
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
        List<TabStripItem> line = control.getItems();
        // Becomes true when any item is marked; it is then passed to every item, so the active
        // item's accent fill and accent text depend on the whole strip, not on that item.
        boolean active = false;
        for (int index = 0; index < line.size(); index++) {
            if (control.isMarked(index)) {
                active = true;
            }
        }
        for (int index = 0; index < line.size(); index++) {
            TabStripItem arg = line.get(index);
            if (arg.effectiveVisibility().isVisible()) {
                Rect bounds = control.getItemBounds(index);
                if (!bounds.isEmpty() && canvas.intersectsClip(bounds)) {
                    paintItemWithMarker(control, canvas, theme, arg, index, bounds, active);
                }
            }
        }
    }

    private static void paintItemWithMarker(Control control, PaintContext2 canvas, Theme theme, TabStripItem arg,
            int index, Rect bounds, boolean emphasiseAccent) {
        boolean enabled = arg.effectiveVisibility().isEnabled();
        boolean active = control.isActive(index);
        ArgbColor textColour = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // Only the active item gets an indicator, inset by the side margin horizontally and the
        // indicator inset vertically. Example: width 100, height 28, margin 6 and inset 2 give (x
        // + 6, y + 2, 88, 24).
        if (active) {
            int inset = ThemeInsets.padSideMargin(theme);
            int indicatorInsetY = ThemeMetrics.metric(theme, indicatorInset);
            int radius = ThemeMetrics.metric(theme, indicatorRadius);
            Rect indicator = new Rect(x + inset, y + indicatorInsetY,
                    Math.max(0, width - inset - inset), Math.max(0, height - indicatorInsetY - indicatorInsetY));
            ArgbColor surface = theme.get(ThemeTokens.accent);
            // With some item marked and this one enabled the accent colours are used; otherwise
            // the row face resolved as selected supplies both the fill and the text colour.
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
                canvas.fillRoundRect(indicator, radius, surface);
            }
        }
        // When the padded width is zero the label is skipped, but an active item's indicator has
        // already been painted.
        int padding = ThemeInsets.textInset(theme);
        int innerWidth = Math.max(0, width - 2 * padding);
        if (innerWidth == 0) {
            return;
        }
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        // Centred vertically like the plain path, but left-aligned at the text inset instead of
        // centred horizontally, and clipped to the item bounds.
        int textY = y + Math.max(0, (height - ascent) / 2) + descent;
        TextSource text = arg.getText();
        canvas.pushClip(bounds);
        try {
            canvas.drawText(text, x + padding, textY, font, textColour, innerWidth);
        } finally {
            canvas.popClip();
        }
    }

    /**
     * Paints stacked strips as segments: row backgrounds with the pill fill and segment radius,
     * then each visible, non-empty item preceded by a separator from the previous such item.
     */
    private static void paintGroupedItems(Control control, PaintContext2 canvas) {
        Theme theme = canvas.getTheme().toBuilder();
        TabFaceAppearance segmentedControl = theme.get(ThemeTokens.pillFaceAppearance);
        List<TabStripItem> line = control.getItems();
        ArgbColor fill = segmentedControl.getFillColor();
        paintHighlightRuns(control, canvas, ThemeMetrics.metric(theme, segmentRadius), fill);
        // previous is updated before the clip test, so separators pair consecutive visible items
        // even when one of them lies outside the clip; -1 means no earlier item.
        int previous = -1;
        for (int index = 0; index < line.size(); index++) {
            TabStripItem arg = line.get(index);
            if (arg.effectiveVisibility().isVisible()) {
                Rect bounds = control.getItemBounds(index);
                if (!bounds.isEmpty()) {
                    if (previous >= 0) {
                        paintSeparator(control, canvas, theme, previous, index);
                    }
                    previous = index;
                    if (canvas.intersectsClip(bounds)) {
                        paintSimpleItem(control, canvas, theme, arg, index, bounds);
                    }
                }
            }
        }
    }

    /**
     * Paints one segment: a rounded fill over the whole bounds, a label centred in them, and a
     * focus ring for an enabled marked item.
     */
    private static void paintSimpleItem(Control control, PaintContext2 canvas, Theme theme, TabStripItem arg,
            int index, Rect bounds) {
        TabFaceAppearance pillFace = theme.get(ThemeTokens.pillFaceAppearance);
        boolean enabled = arg.effectiveVisibility().isEnabled();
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
        // An active, enabled segment gets its fill adjusted by tintForState for dark and
        // high-contrast themes.
        if (active && enabled) {
            fill = tintForState(theme, fill);
        }
        // An active segment that is not enabled takes the active enabled face, with the fill alpha
        // scaled by 0.7 and the text alpha by 0.5. Example: fill alpha 200 becomes 140 and text
        // alpha 255 becomes 128.
        if (active && !enabled) {
            PaintState hoverStyle = pillFace.resolve(true, true, false, 0.0f);
            ArgbColor hoverfill = hoverStyle.getFill();
            ArgbColor hoverText = hoverStyle.getTextColor();
            // Faded active face for a selected item that is not enabled.
            fill = scaleTint(hoverfill, dimmedFactor);
            textColour = scaleTint(hoverText, halfFadeFactor);
        }
        // A fully transparent fill is not painted; the label and ring are drawn regardless.
        if (fill.alphaByte() > 0) {
            canvas.fillRoundRect(bounds, corner, fill);
        }
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        TextSource text = arg.getText();
        int textWidth = canvas.measureText(text, font);
        int textX = x + Math.max(0, (width - textWidth) / 2);
        int baseline = y + Math.max(0, (height - ascent) / 2) + descent;
        canvas.pushClip(bounds);
        try {
            canvas.drawText(text, textX, baseline, font, textColour, width);
        } finally {
            canvas.popClip();
        }
        if (SkinPaintHelper.isReadyWith(canvas, enabled && control.isMarked(index))) {
            FocusRingSkin.drawFocusRing(canvas, theme, bounds, corner);
        }
    }

    /**
     * Draws the thin bar between two visible segments on the same row. It is skipped when their
     * tops differ, when either is active or focused and enabled, or when the resolved separator
     * colour is fully transparent.
     */
    private static void paintSeparator(Control control, PaintContext2 canvas, Theme theme, int index, int nextIndex) {
        Rect nextBounds = control.getItemBounds(nextIndex);
        if (control.getItemBounds(index).y() != nextBounds.y()) {
            return;
        }
        TabStripItem arg = control.getItems().get(index);
        TabStripItem next = control.getItems().get(nextIndex);
        boolean enabled = arg.effectiveVisibility().isEnabled();
        boolean nextEnabled = next.effectiveVisibility().isEnabled();
        boolean active = control.isActive(index) || control.isActive(nextIndex);
        boolean focused = (enabled && control.isFocused(index))
                || (nextEnabled && control.isFocused(nextIndex));
        if (active || focused) {
            return;
        }
        TabFaceAppearance face = theme.get(ThemeTokens.pillFaceAppearance);
        // The separator is resolved as inactive and unfocused, and counts as enabled only when
        // both neighbours are.
        ArgbColor muted = face.resolve(false, enabled && nextEnabled, false, 0.0f).getSeparatorColor();
        if (muted.alphaByte() == 0) {
            return;
        }
        int corner = ThemeMetrics.metric(theme, separatorInset);
        int width = TabLayoutMetrics.getRuleThickness(theme);
        // The bar is centred on the next segment's left edge and inset top and bottom by the
        // separator inset metric. Example: next x 120 gives x 120 for thickness 1 and 119 for
        // thickness 2; height 30 with inset 5 gives a 20-pixel bar.
        int x = nextBounds.x() - width / 2;
        int y = nextBounds.y() + corner;
        int height = Math.max(0, nextBounds.height() - corner - corner);
        canvas.fillRect(new Rect(x, y, width, height), muted);
    }

    /**
     * Adjusts the fill of an active, enabled item for dark and high-contrast themes.
     */
    private static ArgbColor tintForState(Theme theme, ArgbColor fill) {
        // Four cases: high contrast on dark lightens by 0.077, high contrast on light darkens by
        // 0.09, plain dark lightens by 0.023, and plain light returns the fill unchanged.
        boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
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
        // Only the alpha changes; the product is rounded. Example: alpha 200 with factor 0.5 gives
        // 100.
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
        // Groups visible, non-empty items into runs of consecutive items with the same top; a new
        // run starts whenever the top differs from the current run's, and each run spans the
        // smallest left to the largest right with the tallest height. Example: (0,0,50,20),
        // (50,0,60,24) and (0,24,40,20) give runs (0,0,110,24) and (0,24,40,20).
        List<TabStripItem> line = control.getItems();
        int start = 0;
        int y = 0;
        int runRight = 0;
        // A negative runHeight means no run is open yet; it also keeps an empty strip from
        // painting anything.
        int runHeight = -1;
        for (int index = 0; index < line.size(); index++) {
            if (!line.get(index).effectiveVisibility().isVisible()) {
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
            if (runHeight < 0 || top != y) {
                if (runHeight >= 0) {
                    paintRun(canvas, start, y, runRight, runHeight, radius, fill);
                }
                start = left;
                y = top;
                runRight = right;
                runHeight = height;
            } else {
                start = Math.min(start, left);
                runRight = Math.max(runRight, right);
                runHeight = Math.max(runHeight, height);
            }
        }
        // The last open run is painted after the loop, since no later item with a new top closes
        // it.
        if (runHeight >= 0) {
            paintRun(canvas, start, y, runRight, runHeight, radius, fill);
        }
    }

    /**
     * Turns the run's left and right edges into a width; runs are built so right is not below
     * left.
     */
    private static void paintRun(PaintContext2 canvas, int left, int top, int right, int height, int radius,
            ArgbColor fill) {
        canvas.fillRoundRect(new Rect(left, top, right - left, height), radius, fill);
    }

    private static boolean isPlain(Control control) {
        // Label-layout (vertical) strips, and any item with a tooltip or disabled, fall back to
        // the base skin's painting. (The strip holds no "locked" state.)
        if (control.getOrientation().isVertical()) {
            return false;
        }
        // A single item with a tooltip or that is not enabled makes the whole strip non-plain; an
        // empty item list counts as plain.
        for (TabStripItem arg : control.getItems()) {
            if (arg.getTooltip() != null || !arg.effectiveVisibility().isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The gate for the instance decorations and the overlay: plain and not stacked.
     */
    private static boolean canDecorate(Control control) {
        return isPlain(control) && !control.isStacked();
    }

    /**
     * Returns the first visible item. It does not hang on the items' bounds, which the strip's
     * overflow clears and sets after the measure, so the measure gives the first-item marker width
     * to the item the paint gives it to. Null when no item is visible; then every item takes the
     * non-first marker width.
     */
    private static TabStripItem findFirstActiveItem(Control control) {
        for (TabStripItem candidate : control.getItems()) {
            if (candidate.effectiveVisibility().isVisible()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The first visible item gets primaryC; every other item gets primaryG minus primaryC, clamped
     * at zero. Example: primaryC 4 and primaryG 10 give 4 and 6; primaryG 3 gives 4 and 0.
     */
    private static int getMarkerWidth(Theme theme, boolean first) {
        int markerInset = TabLayoutMetrics.getPrimaryC(theme);
        return first ? markerInset : Math.max(0, TabLayoutMetrics.getPrimaryG(theme) - markerInset);
    }

    // The static measuring and painting routines for tabs, segments and vertical tabs, which
    // ExpandableSkin calls.
    private static final EasingCurve INDICATOR_EASING = new EasingCurve(0f, 0f, 0f, 1f);
    /**
     * Splits a slide into a stretch phase over the first third of its progress and a
     * shrink-and-fade phase over the rest.
     */
    private static final float ONE_THIRD = 1.0f / 3.0f;
    private static final EasingCurve STRETCH_EASING = new EasingCurve(0.9f, 0.1f, 1.0f, 0.2f);
    private static final EasingCurve SHRINK_EASING = new EasingCurve(0.1f, 0.9f, 0.2f, 1f);
    /**
     * NO_INDEX and NO_MATCH hold different values; findNextEnabled returns NO_MATCH, so its
     * callers must compare against that constant and not NO_INDEX.
     */
    private static final int NO_INDEX = -1;
    private static final int NO_MATCH = -2;
    private static final float ZERO = 0f;
    /**
     * Stroke widths are multiplied by this to give the tenths-of-a-pixel thickness that paintArc
     * takes.
     */
    private static final int SCALE_TENTHS = 10;
    private static final int QUARTER_TURN = 90;
    private static final int QUARTER_TURN_END = 0 + QUARTER_TURN;
    private static final int HALF_TURN = 180;

    /**
     * Reads only whether SkinRenderer2 treats the theme as inverted; no control state is involved.
     */
    public static boolean isInteractive(Theme theme) {
        return SkinRenderer2.isThemeInverted(theme);
    }

    /**
     * Measures one item in one of three layouts. The stacked test comes first, so a stacked strip
     * is measured as segments whatever its orientation; vertical strips come next, and anything
     * else is measured as a classic tab.
     */
    public static Size measureItem(
            Control control,
            TabStripItem item,
            LayoutContext layoutContext,
            Constraints constraints
    ) {
        Theme theme = layoutContext.getTheme();
        TextSource text = item.getText();
        TextMeasurer2 textMeasurer = layoutContext.getTextMeasurer();
        if (control.isStacked()) {
            int leftPad = TabLayoutMetrics.getSegmentPaddingLeft(theme);
            int rightPad = TabLayoutMetrics.getSegmentPaddingRight(theme);
            int verticalPad = TabLayoutMetrics.getSegmentInsetY(theme);
            Font2 font = theme.get(ThemeTokens.bodyFont);
            int textWidth = layoutContext.measureText(text, font);
            int ascent = textMeasurer.measureLineHeight(font);
            return constraints.fit(
                    (long) textWidth + leftPad + rightPad,
                    (long) Math.max(
                            theme.get(ThemeTokens.verticalTabMinimumHeight),
                            ascent
                    ) + 2 * verticalPad
            );
        }
        if (control.getOrientation().isVertical()) {
            int horizontalPad = TabLayoutMetrics.getVerticalTabPaddingX(theme);
            int topPad = TabLayoutMetrics.getVerticalTabPaddingTop(theme);
            int indicatorGap = TabLayoutMetrics.getVerticalTabIndicatorGap(theme);
            int indicatorHeight = TabLayoutMetrics.getVerticalTabIndicatorHeight(theme);
            Font2 font = theme.get(ThemeTokens.bodyFont);
            return constraints.fit(
                    (long) layoutContext.measureText(text, font) + 2 * horizontalPad,
                    (long) textMeasurer.measureLineHeight(font) + topPad + indicatorGap + indicatorHeight
            );
        }
        Font2 labelFont = theme.get(ThemeTokens.tabFont);
        int minWidth = TabLayoutMetrics.getMinTabWidth(theme);
        Font2 boldFont = buildFontSpec(theme);
        // Reserve room for the wider of the regular and the bold (selected) label.
        int maxTextWidth = Math.max(
                layoutContext.measureText(text, labelFont),
                layoutContext.measureText(text, boldFont)
        );
        int ascent = textMeasurer.measureLineHeight(labelFont);
        int horizontalPadding = theme.get(ThemeTokens.tabHorizontalPadding);
        int verticalPadding = theme.get(ThemeTokens.tabVerticalPadding);
        int tabMinHeight = theme.get(ThemeTokens.tabMinimumHeight);
        long contentWidth = maxTextWidth + 2L * horizontalPadding;
        // hovered carries item.hostsContent(); it feeds the icon reserve and the extra height
        // floor below.
        boolean hasIcon = item.getIcon().isPresent();
        boolean hovered = item.hostsContent();
        // Width never drops below the minimum tab width. The icon reserve depends on
        // getIcon being present and on hostsContent. Example: labels of 50 regular and 54
        // bold with padding 12 give 78 before the reserve.
        long width = Math.max(
                minWidth,
                contentWidth + IndicatorSkinHelper.iconReserve(theme, ascent, hasIcon, hovered)
        );
        long contentHeight = ascent + 2L * verticalPadding;
        long height = Math.max(tabMinHeight, contentHeight);
        // With hostsContent set, the tab is also at least as tall as the icon extent.
        if (hovered) {
            height = Math.max(
                    height,
                    IndicatorSkinHelper.iconExtent(theme, ascent)
            );
        }
        return constraints.fit(width, height);
    }

    /**
     * Takes family and style from the bold body font but the size from the tab font, so the
     * selected label keeps the tab size. measureItem and paintSelectedItem both call it, which
     * keeps the reserved width in step with the painted bold label.
     */
    static Font2 buildFontSpec(Theme theme) {
        Font2 labelFont = theme.get(ThemeTokens.tabFont);
        Font2 boldFont = theme.get(ThemeTokens.bodyBoldFont);
        String family = boldFont.getFamily();
        double size = labelFont.getSize();
        FontStyle style = boldFont.getStyle();
        return new Font2(family, size, style);
    }

    /**
     * Paints classic tabs: row rules first, then every visible item except the active one, then
     * the active one, then the hover and focus outlines, and last an accent on each visible,
     * selected, focused item; each later step draws over the earlier ones.
     */
    static void paintItems(Control control, PaintContext2 canvas) {
        int radius = TabLayoutMetrics.getTabCornerRadius(canvas.getTheme().toBuilder());
        List<TabStripItem> items = control.getItems();
        int count = items.size();
        // The first visible active item, or NO_INDEX; with NO_INDEX no selected face is painted
        // and every rule is drawn without a gap.
        int activeIndex = findFirstActive(control);
        paintIndicators(control, canvas, activeIndex);
        for (int i = 0; i < count; i++) {
            TabStripItem item = items.get(i);
            if (!item.getVisibility().isVisible()) {
                continue;
            }
            if (i == activeIndex) {
                continue;
            }
            // connected is set when the next visible item is on the same row and is the active
            // item or a selected item that is pressed or animating; the current item then leaves
            // out its right-edge separator. Example: with items 0, 1, 2 and item 1 active, item 0
            // draws no separator.
            int nextIndex = findNextEnabled(control, i);
            paintItem(
                    control,
                    canvas,
                    item,
                    i,
                    nextIndex != NO_MATCH && sameRow(control, i, nextIndex) && isAdjacentSelected(
                            control,
                            nextIndex,
                            activeIndex
                    )
            );
        }
        // The active tab is painted last so that it overlaps its neighbours.
        if (activeIndex != NO_INDEX) {
            paintSelectedItem(
                    control,
                    canvas,
                    items.get(activeIndex),
                    activeIndex
            );
        }
        paintHover(control, canvas);
        paintFocusRing(control, canvas);
        // The accent radius is the theme's tab corner radius as given, not the value clamped to
        // half the bounds that the faces use.
        for (int i = 0; i < count; i++) {
            TabStripItem item = items.get(i);
            if (!item.getVisibility().isVisible()) {
                continue;
            }
            if (!SkinPaintHelper.isReadyWith(
                    canvas,
                    item.isSelected() && control.isFocused(i)
            )) {
                continue;
            }
            Rect bounds = control.getItemBounds(i);
            SkinPaintHelper.paintAccent(
                    canvas,
                    bounds,
                    radius
            );
        }
    }

    /**
     * Paints an item that is not active: it resolves the tab face as inactive, fills through
     * paintSplitBackground when the fill has alpha, adds a right-edge separator, then the label in
     * the regular tab font and the icon.
     */
    private static void paintItem(
            Control control,
            PaintContext2 canvas,
            TabStripItem item,
            int index,
            boolean connected
    ) {
        Rect bounds = control.getItemBounds(index);
        if (bounds.isEmpty()) {
            return;
        }
        boolean selected = item.isSelected();
        boolean pressed = selected && control.isPressed(index);
        // Pressed and progress count only for selected items; for others they are false and zero,
        // so their face depends on selection alone.
        float progress = selected ? control.getItemProgress(index) : ZERO;
        Theme itemTheme = CheckableItemSkin.itemTheme(
                control,
                canvas,
                item,
                index,
                false
        );
        PaintState paintState = itemTheme.get(ThemeTokens.tabFaceAppearance).resolve(
                false,
                selected,
                pressed,
                progress
        );
        ArgbColor fill = paintState.backgroundColor();
        if (fill.alpha() > 0) {
            paintSplitBackground(canvas, itemTheme, bounds, fill);
        }
        // The separator is left out for a pressed or animating item and for one whose right
        // neighbour is connected.
        if (!pressed && !(progress > ZERO) && !connected) {
            paintSeparator(
                    canvas,
                    itemTheme,
                    bounds,
                    paintState.separatorColor()
            );
        }
        ArgbColor labelColor = paintState.textColor();
        paintLabel(
                canvas,
                itemTheme,
                item,
                bounds,
                itemTheme.get(ThemeTokens.tabFont),
                labelColor
        );
        paintIcon(control, canvas, itemTheme, item, index, bounds, labelColor);
    }

    /**
     * Paints the active item on top of its neighbours: a rounded face with squared-off bottom,
     * outer corner arcs, the edge line, the label in the bold font and the icon.
     */
    private static void paintSelectedItem(
            Control control,
            PaintContext2 canvas,
            TabStripItem item,
            int index
    ) {
        Rect bounds = control.getItemBounds(index);
        if (bounds.isEmpty()) {
            return;
        }
        boolean selected = item.isSelected();
        Theme itemTheme = CheckableItemSkin.itemTheme(
                control,
                canvas,
                item,
                index,
                false
        );
        PaintState paintState = itemTheme.get(ThemeTokens.tabFaceAppearance).resolve(
                true,
                selected,
                false,
                ZERO
        );
        ArgbColor fill = paintState.backgroundColor();
        // Clamped to half the bounds. Example: bounds at y 0 with height 30 and radius 6 make
        // clipBottom give a clip of (x, 24, width, 6), where a plain fill hides the lower rounded
        // corners.
        int cornerRadius = cornerRadius(bounds, itemTheme);
        canvas.fillRoundRect(
                bounds,
                cornerRadius,
                fill
        );
        // Square off the bottom corners of the rounded face.
        canvas.pushClip(clipBottom(bounds, cornerRadius));
        canvas.fillRect(
                bounds,
                fill
        );
        canvas.popClip();
        // The corner arcs are drawn in the face fill colour, while the edge line below uses the
        // resolved underline colour.
        paintRoundedFrame(
                canvas,
                itemTheme,
                bounds,
                fill
        );
        paintUnderline(
                canvas,
                itemTheme,
                bounds,
                cornerRadius,
                paintState.underlineColor()
        );
        ArgbColor labelColor = paintState.textColor();
        paintLabel(
                canvas,
                itemTheme,
                item,
                bounds,
                buildFontSpec(itemTheme),
                labelColor
        );
        paintIcon(control, canvas, itemTheme, item, index, bounds, labelColor);
    }

    /**
     * Draws two quarter arcs just outside the bottom corners of the bounds. left holds the flare
     * size and mid the flare stroke width. Example: bounds (100,0,80,30) with flare 4 give corner
     * clips (96,26,4,4) and (180,26,4,4) and arc centres (96,26) and (184,26).
     */
    private static void paintRoundedFrame(
            PaintContext2 canvas,
            Theme theme,
            Rect bounds,
            ArgbColor color
    ) {
        int left = TabLayoutMetrics.getFlareSize(theme);
        int mid = TabLayoutMetrics.getFlareStrokeWidth(theme);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // Items shorter than the flare size get no arcs.
        if (height < left) {
            return;
        }
        int bottom = Math.toIntExact((long) y + height - left);
        int leftX = Math.toIntExact((long) x - left);
        int rightBase = Math.toIntExact((long) x + width);
        int rightX = Math.toIntExact((long) rightBase + left);
        Rect leftCorner = new Rect(
                leftX,
                bottom,
                left,
                left
        );
        Rect rightCorner = new Rect(
                rightBase,
                bottom,
                left,
                left
        );
        // The stroke width is passed in tenths, as paintArc expects.
        int arcRadius = mid * SCALE_TENTHS;
        paintArc(
                canvas,
                leftCorner,
                leftX,
                bottom,
                left,
                QUARTER_TURN,
                color,
                arcRadius
        );
        paintArc(
                canvas,
                rightCorner,
                rightX,
                bottom,
                left,
                HALF_TURN,
                color,
                arcRadius
        );
    }

    /**
     * Paints the selected item's edge in two parts: a rounded square edge widened by the rule
     * thickness on each side and cut off above the bottom by the thickness plus the clip gap, then
     * two quarter arcs at the bottom corners. lineHeight receives the face corner radius and is
     * used as the edge's radius.
     */
    private static void paintUnderline(
            PaintContext2 canvas,
            Theme theme,
            Rect bounds,
            int lineHeight,
            ArgbColor color
    ) {
        int barWidth = TabLayoutMetrics.getRuleThickness(theme);
        int gap = TabLayoutMetrics.getUnderlineClipGap(theme);
        int cornerLeft = TabLayoutMetrics.getFlareSize(theme);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // Example: bounds (100,0,80,30), thickness 1 and radius 6 give an edge rect (99,0,82,36);
        // with gap 2 the clip is (99,0,82,27).
        int barX = Math.toIntExact((long) x - barWidth);
        int barW = Math.toIntExact(width + 2L * barWidth);
        int barY = Math.toIntExact((long) height + lineHeight);
        Rect barRect = new Rect(
                barX,
                y,
                barW,
                barY
        );
        int maxHeight = Math.max(
                0,
                height - barWidth - gap
        );
        canvas.pushClip(new Rect(
                barX,
                y,
                barW,
                maxHeight
        ));
        SkinRenderer2.paintSquareEdge(
                canvas,
                barRect,
                lineHeight,
                color,
                barWidth
        );
        canvas.popClip();
        // Below the flare size no arcs are drawn. Otherwise with flare 4 and thickness 1 the arcs
        // have radius 3, clipped to (96,26,4,3) and (180,26,4,3), centred at (96,26) and (184,26).
        if (height < cornerLeft) {
            return;
        }
        int cornerY = Math.toIntExact((long) y + height - cornerLeft);
        int cornerGap = cornerLeft - barWidth;
        int cornerX = Math.toIntExact((long) x - cornerLeft);
        int rightX = Math.toIntExact((long) x + width);
        int rightCornerX = Math.toIntExact((long) rightX + cornerLeft);
        Rect leftCorner = new Rect(
                cornerX,
                cornerY,
                cornerLeft,
                cornerGap
        );
        Rect rightCorner = new Rect(
                rightX,
                cornerY,
                cornerLeft,
                cornerGap
        );
        int arcRadius = barWidth * SCALE_TENTHS;
        paintArc(
                canvas,
                leftCorner,
                cornerX,
                cornerY,
                cornerGap,
                QUARTER_TURN,
                color,
                arcRadius
        );
        paintArc(
                canvas,
                rightCorner,
                rightCornerX,
                cornerY,
                cornerGap,
                HALF_TURN,
                color,
                arcRadius
        );
    }

    /**
     * Draws a quarter sweep of a circle of the given radius centred near (x, y), clipped to
     * bounds.
     */
    private static void paintArc(
            PaintContext2 canvas,
            Rect bounds,
            int x,
            int y,
            int radius,
            int startAngle,
            ArgbColor color,
            int thickness
    ) {
        // thickness is given in tenths of a pixel
        int tenths = thickness / SCALE_TENTHS;
        // The whole-pixel part of the stroke widens the arc rect. Example: radius 4 and thickness
        // 10 give 1 pixel, diameter 10 and centre offset 5, so the rect is (x − 5, y − 5, 10, 10).
        int diameter = 2 * radius + tenths + 1;
        int center = radius + (tenths + 1) / 2;
        int arcX = Math.toIntExact((long) x - center);
        int arcY = Math.toIntExact((long) y - center);
        Rect arcRect = new Rect(
                arcX,
                arcY,
                diameter,
                diameter
        );
        // Every pushClip in this file is closed by a popClip after the drawing it belongs to.
        // Move or remove the two together.
        canvas.pushClip(bounds);
        canvas.drawArc(
                arcRect,
                startAngle,
                QUARTER_TURN,
                color,
                thickness
        );
        canvas.popClip();
    }

    /**
     * Draws one rule per row of classic tabs, placed at the row's bottom minus the rule thickness;
     * an empty strip rect draws nothing.
     */
    private static void paintIndicators(
            Control control,
            PaintContext2 canvas,
            int activeIndex
    ) {
        int thickness = TabLayoutMetrics.getRuleThickness(canvas.getTheme().toBuilder());
        Rect bounds = control.getStripRect();
        if (bounds.isEmpty()) {
            return;
        }
        List<TabStripItem> items = control.getItems();
        int count = items.size();
        // Only consecutive items with the same rule position share a rule, like the row runs;
        // lastY starts at the lowest int so the first laid-out item with positive height starts
        // one.
        int lastY = Integer.MIN_VALUE;
        boolean found = false;
        // One rule per distinct row bottom.
        for (int i = 0; i < count; i++) {
            if (!items.get(i).getVisibility().isLaidOut()) {
                continue;
            }
            Rect itemBounds = control.getItemBounds(i);
            int itemY = itemBounds.y();
            int itemHeight = itemBounds.height();
            if (itemHeight <= 0) {
                continue;
            }
            int position = Math.toIntExact((long) itemY + itemHeight - thickness);
            if (position != lastY) {
                paintIndicator(
                        control,
                        canvas,
                        activeIndex,
                        position
                );
                lastY = position;
                found = true;
            }
        }
        // When no item qualified, one full-width rule is drawn along the bottom of the strip rect.
        if (found) {
            return;
        }
        paintIndicator(
                control,
                canvas,
                NO_INDEX,
                Math.toIntExact((long) bounds.y() + bounds.height() - thickness)
        );
    }

    /**
     * Draws a full-width rule, unless an active item is given and its bottom matches this rule, in
     * which case the rule is split around it.
     */
    private static void paintIndicator(
            Control control,
            PaintContext2 canvas,
            int index,
            int position
    ) {
        Rect bounds = control.getStripRect();
        Theme theme = canvas.getTheme().toBuilder();
        int thickness = TabLayoutMetrics.getRuleThickness(theme);
        ArgbColor color = theme.get(ThemeTokens.tabFaceAppearance).ruleColor();
        int x = bounds.x();
        int width = bounds.width();
        long right = (long) x + width;
        if (index == NO_INDEX) {
            canvas.fillBar(
                    x,
                    position,
                    width,
                    thickness,
                    color
            );
            return;
        }
        // A rule on a different row from the active item is drawn whole.
        Rect itemBounds = control.getItemBounds(index);
        if ((long) itemBounds.y() + itemBounds.height() - thickness != position) {
            canvas.fillBar(
                    x,
                    position,
                    width,
                    thickness,
                    color
            );
            return;
        }
        // Leave a gap in the rule under the active tab.
        int itemX = itemBounds.x();
        int itemWidth = itemBounds.width();
        // Spans are computed in long and empty or negative spans are skipped. Example: strip from
        // 0 to 300 and an item from 100 to 180 give bars 0..100 and 180..300; an item starting at
        // −20 leaves no left bar.
        long min = Math.min(itemX, right);
        long itemRight = (long) itemX + itemWidth;
        long leftSpan = min - x;
        if (leftSpan > 0L) {
            canvas.fillBar(
                    x,
                    position,
                    Math.toIntExact(leftSpan),
                    thickness,
                    color
            );
        }
        long max = Math.max(itemRight, x);
        long rightSpan = right - max;
        if (rightSpan > 0L) {
            canvas.fillBar(
                    Math.toIntExact(max),
                    position,
                    Math.toIntExact(rightSpan),
                    thickness,
                    color
            );
        }
    }

    /**
     * Draws a vertical bar along the inside of the right edge, inset from top and bottom. Example:
     * bounds (100,0,80,30), thickness 1 and inset 6 give (179,6,1,18).
     */
    private static void paintSeparator(
            PaintContext2 canvas,
            Theme theme,
            Rect bounds,
            ArgbColor color
    ) {
        int thickness = TabLayoutMetrics.getRuleThickness(theme);
        int inset = TabLayoutMetrics.getSeparatorInset(theme);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        // A bar of no length or a fully transparent colour draws nothing.
        int length = bounds.height() - 2 * inset;
        if (length <= 0) {
            return;
        }
        if (color.alpha() <= 0) {
            return;
        }
        canvas.fillBar(
                Math.toIntExact((long) x + width - thickness),
                Math.toIntExact((long) y + inset),
                thickness,
                length,
                color
        );
    }

    /**
     * Draws the label left-aligned after the icon inset and narrowed by the trailing inset,
     * centred vertically inside the vertical padding.
     */
    private static void paintLabel(
            PaintContext2 canvas,
            Theme theme,
            TabStripItem item,
            Rect bounds,
            Font2 font,
            ArgbColor color
    ) {
        int verticalPadding = theme.get(ThemeTokens.tabVerticalPadding);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        // Example: height 30, padding 6 and line height 16 give (30 − 12 − 16) / 2 = 1, so the
        // baseline is y + 7 plus the baseline offset.
        int maxY = Math.max(
                0,
                (bounds.height() - 2 * verticalPadding - ascent) / 2
        );
        int textY = Math.toIntExact((long) y + (verticalPadding + maxY) + descent);
        // The insets come from the tab font's line height, not the font passed in, so the bold
        // selected label and the regular labels share the same icon and close room.
        int themeAscent = textMeasurer.measureLineHeight(theme.get(ThemeTokens.tabFont));
        boolean hasIcon = item.getIcon().isPresent();
        boolean hovered = item.hostsContent();
        int iconLeft = IndicatorSkinHelper.leadingInset(
                theme,
                themeAscent,
                hasIcon
        );
        int iconRight = IndicatorSkinHelper.trailingInset(
                theme,
                themeAscent,
                hovered
        );
        int textX = Math.toIntExact((long) x + iconLeft);
        int textWidth = Math.max(
                0,
                width - iconLeft - iconRight
        );
        canvas.drawTextWithinWidth(
                item.getText(),
                textX,
                textY,
                font,
                color,
                textWidth
        );
    }

    private static void paintIcon(
            Control control,
            PaintContext2 canvas,
            Theme theme,
            TabStripItem item,
            int index,
            Rect bounds,
            ArgbColor color
    ) {
        boolean selected = item.isSelected();
        Optional<ImageSource> optional = item.getIcon();
        // The icon rect is sized from the tab font's line height, and the selected flag is passed
        // with it to paintImage.
        if (optional.isPresent()) {
            Font2 font = theme.get(ThemeTokens.tabFont);
            Rect iconRect = IndicatorSkinHelper.computeIconBounds(
                    theme,
                    canvas.getTextMeasurer().measureLineHeight(font),
                    bounds
            );
            IndicatorSkinHelper.paintImage(
                    canvas,
                    optional.get(),
                    iconRect,
                    selected
            );
        }
        // The close mark depends only on isClosable, independent of whether an image was drawn
        // above: a cross in the close button's bounds, as the strip lays them.
        if (!item.isClosable()) {
            return;
        }
        IndicatorSkinHelper.paintIndicator(
                canvas,
                theme,
                control.getCloseButtonBounds(index),
                item.effectiveVisibility().isEnabled(),
                control.isCloseButtonPressed(index),
                control.isCloseButtonHovered(index),
                color
        );
    }

    /**
     * Outlines only the first tab the control reports as focused, using getTabs and getTabBoundsAt
     * rather than the item list; with none, nothing is drawn.
     */
    private static void paintFocusRing(
            Control control,
            PaintContext2 canvas
    ) {
        int index = findTab(control, true);
        if (index == NO_INDEX) {
            return;
        }
        Rect focusRect = control.getTabBoundsAt(index);
        Theme theme = canvas.getTheme().toBuilder();
        // Every side of the outline is the theme's focus ring width.
        int side = theme.get(ThemeTokens.focusRingWidth);
        IndicatorSkinHelper.paintFocusOutline(
                canvas,
                theme,
                focusRect,
                side,
                side,
                side,
                side,
                theme.get(ThemeTokens.text)
        );
    }

    private static void paintHover(
            Control control,
            PaintContext2 canvas
    ) {
        // Same as the focus outline but for the first hovered tab; paintItems calls this first, so
        // a focused outline lands on top of a hover outline.
        int index = findTab(control, false);
        if (index == NO_INDEX) {
            return;
        }
        Rect hoverRect = control.getTabBoundsAt(index);
        Theme theme = canvas.getTheme().toBuilder();
        int side = theme.get(ThemeTokens.focusRingWidth);
        IndicatorSkinHelper.paintHoverOutline(
                canvas,
                theme,
                hoverRect,
                side,
                side,
                side,
                side,
                theme.get(ThemeTokens.text)
        );
    }

    /** The first focused tab (or hovered tab, when {@code focused} is false), or NO_INDEX. */
    private static int findTab(Control control, boolean focused) {
        int count = control.getTabs().size();
        for (int i = 0; i < count; i++) {
            if (focused ? control.isTabFocused(i) : control.isTabHovered(i)) {
                return i;
            }
        }
        return NO_INDEX;
    }

    /**
     * Paints vertical tabs, handing each visible item to paintItemContent in list order.
     */
    static void paintContent(Control control, PaintContext2 canvas) {
        List<TabStripItem> items = control.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            TabStripItem item = items.get(i);
            if (!item.getVisibility().isVisible()) {
                continue;
            }
            paintItemContent(
                    control,
                    canvas,
                    item,
                    i
            );
        }
    }

    /**
     * Paints one vertical tab: the label, an indicator bar under it for the active item, and a
     * focus accent.
     */
    private static void paintItemContent(
            Control control,
            PaintContext2 canvas,
            TabStripItem item,
            int index
    ) {
        Rect bounds = control.getItemBounds(index);
        if (bounds.isEmpty()) {
            return;
        }
        boolean selected = item.isSelected();
        boolean active = control.isActive(index);
        boolean pressed = selected && control.isPressed(index);
        float progress = selected ? control.getItemProgress(index) : ZERO;
        Theme itemTheme = CheckableItemSkin.itemTheme(
                control,
                canvas,
                item,
                index,
                false
        );
        int topPadding = TabLayoutMetrics.getVerticalTabPaddingTop(itemTheme);
        int indicatorGap = TabLayoutMetrics.getVerticalTabIndicatorGap(itemTheme);
        int horizontalPadding = TabLayoutMetrics.getVerticalTabPaddingX(itemTheme);
        int indicatorHeight = TabLayoutMetrics.getVerticalTabIndicatorHeight(itemTheme);
        Font2 font = itemTheme.get(ThemeTokens.bodyFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        long top = (long) y + Math.max(
                0,
                (height - (ascent + topPadding + indicatorGap + indicatorHeight)) / 2
        );
        int textY = Math.toIntExact(top + topPadding + descent);
        int textX = Math.toIntExact((long) x + horizontalPadding);
        int maxWidth = Math.max(
                0,
                width - 2 * horizontalPadding
        );
        PaintState paintState = itemTheme.get(ThemeTokens.verticalTabAppearance).resolve(
                active,
                selected,
                pressed,
                progress
        );
        ArgbColor labelColor = paintState.textColor();
        canvas.drawTextWithinWidth(
                item.getText(),
                textX,
                textY,
                font,
                labelColor,
                maxWidth
        );
        // The bar uses the resolved indicator colour, faded by the same eased slide progress that
        // sets its width.
        if (active) {
            int fullWidth = TabLayoutMetrics.getVerticalTabIndicatorWidth(itemTheme);
            int minWidth = TabLayoutMetrics.getVerticalTabIndicatorMinWidth(itemTheme);
            int indicatorRadius = TabLayoutMetrics.getVerticalTabIndicatorRadius(itemTheme);
            ArgbColor lineColor = paintState.indicatorColor();
            float slideProgress = control.getIndicatorProgress();
            float eased = INDICATOR_EASING.ease(slideProgress);
            // The indicator grows from its minimum width to its full width as the slide completes.
            int cappedFullWidth = Math.min(
                    fullWidth,
                    width
            );
            int cappedMinWidth = Math.min(
                    minWidth,
                    cappedFullWidth
            );
            // Both widths are first capped by the item width. Example: full 24, minimum 8, width
            // 100 and eased 0.5 give 16, centred at x + 42.
            int indicatorWidth = Math.round(cappedMinWidth + (cappedFullWidth - cappedMinWidth) * eased);
            int lineX = Math.toIntExact((long) x + (width - indicatorWidth) / 2);
            int lineY = Math.toIntExact(top + topPadding + ascent + indicatorGap);
            canvas.fillRoundRect(
                    new Rect(
                            lineX,
                            lineY,
                            indicatorWidth,
                            indicatorHeight
                    ),
                    indicatorRadius,
                    ControlSkinHelper.fadeColor(
                            lineColor,
                            eased
                    )
            );
        }
        // The accent is considered only for a selected item the control reports as focused.
        if (!SkinPaintHelper.isReadyWith(
                canvas,
                selected && control.isFocused(index)
        )) {
            return;
        }
        // The accent grows past the bounds by the outset on every side and its radius grows by the
        // same amount. Example: outset 2 gives (x − 2, y − 2, width + 4, height + 4).
        int ringInset = TabLayoutMetrics.getFocusRingOutset(itemTheme);
        Integer cornerRadius = itemTheme.get(ThemeTokens.cornerRadius);
        int ringX = Math.toIntExact((long) x - ringInset);
        int ringY = Math.toIntExact((long) y - ringInset);
        int ringWidth = Math.toIntExact(width + 2L * ringInset);
        int ringHeight = Math.toIntExact(height + 2L * ringInset);
        SkinPaintHelper.paintAccent(
                canvas,
                new Rect(
                        ringX,
                        ringY,
                        ringWidth,
                        ringHeight
                ),
                cornerRadius.intValue() + ringInset
        );
    }

    /**
     * Paints segments with a sliding highlight; the slide is computed once per paint and shared by
     * every visible item.
     */
    static void paintAnimatedHighlight(Control control, PaintContext2 canvas) {
        Theme theme = canvas.getTheme().toBuilder();
        List<TabStripItem> items = control.getItems();
        int count = items.size();
        SlideState slide = computeSlide(control, theme);
        for (int i = 0; i < count; i++) {
            TabStripItem item = items.get(i);
            if (!item.getVisibility().isVisible()) {
                continue;
            }
            paintItemWithSlide(
                    control,
                    canvas,
                    item,
                    i,
                    slide
            );
        }
    }

    private static SlideState computeSlide(Control control, Theme theme) {
        float progress = control.getIndicatorProgress();
        // At full progress there is no slide, and each item paints its normal skin.
        if (progress >= 1f) {
            return null;
        }
        int fromIndex = NO_INDEX;
        int toIndex = NO_INDEX;
        List<TabStripItem> items = control.getItems();
        int count = items.size();
        // fromIndex ends as the last visible item whose width is animating and toIndex as the last
        // visible active item; missing either leaves no slide.
        for (int i = 0; i < count; i++) {
            if (items.get(i).getVisibility().isVisible()) {
                if (control.isTabWidthAnimating(i)) {
                    fromIndex = i;
                }
                if (control.isActive(i)) {
                    toIndex = i;
                }
            }
        }
        if (fromIndex == NO_INDEX || toIndex == NO_INDEX) {
            return null;
        }
        Rect fromBounds = control.getItemBounds(fromIndex);
        Rect toBounds = control.getItemBounds(toIndex);
        Rect fromShrunk = shrinkByPadding(fromBounds, theme);
        Rect toShrunk = shrinkByPadding(toBounds, theme);
        Rect fromCentered = ControlSkinHelper.fitCentered(
                fromShrunk,
                theme
        );
        Rect toCentered = ControlSkinHelper.fitCentered(
                toShrunk,
                theme
        );
        int fromY = fromCentered.y();
        int toY = toCentered.y();
        int deltaY = toY - fromY;
        int height = fromCentered.height();
        // Equal tops or a non-positive height give no slide, so moves along one row are not
        // animated here.
        if (deltaY == 0 || height <= 0) {
            return null;
        }
        boolean direction = deltaY > 0;
        // The stretch factor peaks at the gap over the height plus one. Example: height 20 and a
        // 40-pixel move give 3.
        double ratio = (double) Math.abs(deltaY) / height + 1.0;
        // First third: stretch from the old item towards the new one; rest: shrink onto the new item and fade.
        boolean stretching = progress < ONE_THIRD;
        float alpha = 1f;
        double stretch;
        double base;
        if (stretching) {
            stretch = 1.0 + (ratio - 1.0) * STRETCH_EASING.ease(progress / ONE_THIRD);
            base = direction ? (double) fromY : (double) (fromY + height);
        } else {
            float eased = SHRINK_EASING.ease((progress - ONE_THIRD) / (1f - ONE_THIRD));
            stretch = ratio + (1.0 - ratio) * eased;
            base = direction ? (double) (toY + height) : toY;
            alpha = 1f - eased;
        }
        double span = height * stretch;
        // The rect grows away from base when stretching and direction agree (stretching down in the
        // first third, or shrinking while moving up in the rest); otherwise it ends at base.
        // Example: fromY 0, height 20, moving down by 40 with stretch 3 gives start 0 and end 60.
        double start = stretching == direction ? base : base - span;
        int startY = (int) Math.round(start);
        int endY = (int) Math.round(start + span);
        int slideX = fromCentered.x();
        int slideWidth = fromCentered.width();
        Rect slideRect = new Rect(
                slideX,
                startY,
                slideWidth,
                endY - startY
        );
        // At the end of the shrink phase stretch is 1; moving down, base is toY + height and the
        // rect starts at toY, so it lands exactly on the target. x and width are taken from the
        // leaving item.
        return new SlideState(
                fromIndex,
                toIndex,
                slideRect,
                alpha
        );
    }

    /**
     * A selection slide in progress: the item it leaves, the item it reaches, the rect the
     * highlight covers now and the alpha the leaving item still shows.
     */
    private record SlideState(int fromIndex, int toIndex, Rect rect, float progress) {
    }

    /**
     * Insets each side by the segment insets, clamped at zero. Example: (0,0,100,30) with 4 and 3
     * gives (4,3,92,24).
     */
    private static Rect shrinkByPadding(Rect bounds, Theme theme) {
        int padX = TabLayoutMetrics.getSegmentInsetX(theme);
        int padY = TabLayoutMetrics.getSegmentInsetY(theme);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int maxWidth = Math.max(
                0,
                width - 2 * padX
        );
        int maxHeight = Math.max(
                0,
                height - 2 * padY
        );
        int newX = Math.toIntExact((long) x + padX);
        int newY = Math.toIntExact((long) y + padY);
        return new Rect(
                newX,
                newY,
                maxWidth,
                maxHeight
        );
    }

    private static void paintItemWithSlide(
            Control control,
            PaintContext2 canvas,
            TabStripItem item,
            int index,
            SlideState slide
    ) {
        Rect bounds = control.getItemBounds(index);
        if (bounds.isEmpty()) {
            return;
        }
        boolean selected = item.isSelected();
        boolean active = control.isActive(index);
        boolean pressed = selected && control.isPressed(index);
        float progress = selected ? control.getItemProgress(index) : ZERO;
        // A pressed item is not treated as focused, so its theme, its ring and the skin colours
        // follow the pressed state.
        boolean focused = SkinPaintHelper.isReadyWith(
                canvas,
                selected && control.isFocused(index)
        ) && !pressed;
        Theme itemTheme = CheckableItemSkin.itemTheme(
                control,
                canvas,
                item,
                index,
                focused
        );
        int paddingLeft = TabLayoutMetrics.getSegmentPaddingLeft(itemTheme);
        int paddingRight = TabLayoutMetrics.getSegmentPaddingRight(itemTheme);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        Rect shrunk = shrinkByPadding(
                bounds,
                itemTheme
        );
        Integer cornerRadius = itemTheme.get(ThemeTokens.cornerRadius);
        // Without a slide the full skin is painted; during a slide the right edge is left out, the
        // leaving item gets the highlight at the slide alpha and the target item at full alpha,
        // both through the slide rect.
        if (slide == null) {
            ControlSkinHelper.paintSkin(
                    canvas,
                    itemTheme,
                    shrunk,
                    cornerRadius.intValue(),
                    selected,
                    active,
                    pressed,
                    progress
            );
        } else {
            ControlSkinHelper.paintSkinWithoutRightEdge(
                    canvas,
                    itemTheme,
                    shrunk,
                    cornerRadius.intValue(),
                    selected,
                    active,
                    pressed,
                    progress
            );
            Rect slideRect = slide.rect();
            if (index == slide.fromIndex()) {
                ControlSkinHelper.paintClipped(
                        canvas,
                        itemTheme,
                        shrunk,
                        slideRect,
                        slide.progress(),
                        selected
                );
            }
            if (index == slide.toIndex()) {
                ControlSkinHelper.paintClipped(
                        canvas,
                        itemTheme,
                        shrunk,
                        slideRect,
                        1f,
                        selected
                );
            }
        }
        // The label is left-aligned after the left padding, narrowed by both paddings and centred
        // vertically in the full bounds.
        Font2 font = itemTheme.get(ThemeTokens.bodyFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        int textY = Math.toIntExact((long) y + Math.max(0, (height - ascent) / 2) + descent);
        int textX = Math.toIntExact((long) x + paddingLeft);
        int maxWidth = Math.max(
                0,
                width - paddingLeft - paddingRight
        );
        ArgbColor labelColor = ControlSkinHelper.segmentTextColor(
                itemTheme,
                selected,
                pressed
        );
        canvas.drawTextWithinWidth(
                item.getText(),
                textX,
                textY,
                font,
                labelColor,
                maxWidth
        );
        // The focus outline follows the shrunk rect with the theme corner radius and focus ring
        // thickness.
        if (!focused) {
            return;
        }
        Integer ringThickness = itemTheme.get(ThemeTokens.focusRingThickness);
        SkinPaintHelper.paintOutline(
                canvas,
                itemTheme,
                shrunk,
                cornerRadius.intValue(),
                ringThickness.intValue(),
                false
        );
    }

    /**
     * Fills an item with rounded top corners and a square bottom; a zero radius gives a plain
     * fill.
     */
    private static void paintSplitBackground(
            PaintContext2 canvas,
            Theme theme,
            Rect bounds,
            ArgbColor color
    ) {
        int radius = cornerRadius(bounds, theme);
        if (radius == 0) {
            canvas.fillRect(
                    bounds,
                    color
            );
            return;
        }
        // Rounded top strip, square body below it.
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // The rounded fill is clipped to a strip as tall as the radius, and the rest is a plain
        // fill. Example: height 30 and radius 6 give a 6-pixel rounded strip and a 24-pixel body.
        canvas.pushClip(new Rect(
                x,
                y,
                width,
                radius
        ));
        canvas.fillRoundRect(
                bounds,
                radius,
                color
        );
        canvas.popClip();
        int bottomY = Math.toIntExact((long) y + radius);
        canvas.fillRect(
                new Rect(
                        x,
                        bottomY,
                        width,
                        height - radius
                ),
                color
        );
    }

    /**
     * Clamps the theme radius to half the shorter side and to zero. Example: 80 by 10 with a theme
     * radius of 8 gives 5.
     */
    private static int cornerRadius(Rect bounds, Theme theme) {
        return Math.max(
                0,
                Math.min(
                        TabLayoutMetrics.getTabCornerRadius(theme),
                        Math.min(
                                bounds.width() / 2,
                                bounds.height() / 2
                        )
                )
        );
    }

    /**
     * Returns the bottom strip of the bounds, as tall as amount but not taller than the bounds.
     */
    private static Rect clipBottom(Rect bounds, int amount) {
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int min = Math.min(
                amount,
                height
        );
        int newY = Math.toIntExact((long) y + height - min);
        return new Rect(
                x,
                newY,
                width,
                min
        );
    }

    /**
     * The first item that is both visible and active, unlike findFirstActiveItem, which ignores
     * the active state.
     */
    private static int findFirstActive(Control control) {
        List<TabStripItem> items = control.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (items.get(i).getVisibility().isVisible() && control.isActive(i)) {
                return i;
            }
        }
        return NO_INDEX;
    }

    /**
     * True for the active index itself, or for a selected item that is pressed or still animating;
     * these are the states in which paintItem leaves out its own separator.
     */
    private static boolean isAdjacentSelected(Control control, int index, int activeIndex) {
        if (index == activeIndex) {
            return true;
        }
        if (!control.getItems().get(index).isSelected()) {
            return false;
        }
        boolean pressed = control.isPressed(index);
        float progress = control.getItemProgress(index);
        return pressed || progress > ZERO;
    }

    /**
     * Compares only the tops, so items of different heights with the same top count as one row.
     */
    private static boolean sameRow(Control control, int index, int otherIndex) {
        Rect first = control.getItemBounds(index);
        Rect second = control.getItemBounds(otherIndex);
        return first.y() == second.y();
    }

    /**
     * Returns the next visible item after index, or NO_MATCH when none follows.
     */
    private static int findNextEnabled(Control control, int index) {
        List<TabStripItem> items = control.getItems();
        int count = items.size();
        for (int next = index + 1; next < count; next++) {
            if (items.get(next).getVisibility().isVisible()) {
                return next;
            }
        }
        return NO_MATCH;
    }
}
