/*
 * Sizes and paints a scrollable viewport with vertical and horizontal scroll rails. layout starts
 * from the content's natural size, may cap the height through computeSpan and the width through
 * minIconSize, then asks the rail policy whether a rail must show and widens the result by the
 * rail thickness when it does. render fills the background when the theme style asks for it, then
 * paints classic rails unless overlay scrollbars are in use, in which case release paints the
 * overlay rails. The focus border is split between render and release on spec.isSelected(), so a
 * styled viewport gets it from exactly one of the two.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewportSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

import java.util.OptionalInt;

public class ScrollViewportSkin implements ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter<ScrollViewportSkinView> {
    /**
     * Floor under the spacing token for the inset frame: an inset viewport gets at least 1 on each
     * side, 2 in total, even with spacing 0.
     */
    private static final int MIN_GAP = 1;

    /**
     * Both flags go to SkinStyle.shouldPaint to decide whether the background and focus border are
     * painted; trailingFlag also picks the wellSurface fill and the ground drawing in render.
     */
    private final boolean leadingFlag;
    private final boolean trailingFlag;

    public ScrollViewportSkin() {
        this(true, true);
    }

    private ScrollViewportSkin(boolean leadingFlag, boolean trailingFlag) {
        this.leadingFlag = leadingFlag;
        this.trailingFlag = trailingFlag;
    }

    public static ScrollViewportSkin trailingVariant() {
        return new ScrollViewportSkin(false, true);
    }

    public static ScrollViewportSkin leadingVariant() {
        return new ScrollViewportSkin(true, false);
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size layout(ScrollViewportSkinView spec, LayoutContext context, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints constraints) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size natural = spec.measureCore(context, constraints);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme = context.getTheme();
        Integer spacing = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.spacing);
        // framePadding counts both sides of an inset frame, so spacing 4 gives 8. iconSpacing
        // separates the rail from the content only for padded, non-inset viewports whose rail has
        // a width.
        int framePadding = spec.hasInset() ? Math.max(MIN_GAP, spacing) * 2 : 0;
        int iconWidth = spec.measureScrollbar(activeTheme);
        int iconSpacing = spec.hasPadding() && !spec.hasInset() && iconWidth > 0 ? spacing : 0;
        int naturalContentWidth = natural.width();
        int naturalContentHeight = natural.height();
        int freeHeight = naturalContentHeight;
        int freeWidth = naturalContentWidth;
        boolean selected = spec.isSelected();
        RailPolicy policy = spec.getRailPolicy();
        boolean rtl = context.isArranging();
        // a flagged viewport never counts as focusable here
        boolean focusable = context.isCompact() && !spec.isFlagged();
        boolean gestureRail = rtl || focusable;
        // When gestureRail holds, the height is capped at the span computeSpan picks. For example,
        // content 300 tall with a span of 120 leaves freeHeight at 120, and stacked below becomes
        // true because 300 > 120.
        if (gestureRail) {
            freeHeight = Math.min(freeHeight, computeSpan(spec, context, activeTheme, freeWidth, iconWidth + iconSpacing));
        }
        // With isArranging and a selected viewport, the width is also capped at minIconSize, which
        // is three row heights.
        if (rtl && selected) {
            freeWidth = Math.min(freeWidth, minIconSize(activeTheme));
        }
        // addExact throws ArithmeticException instead of wrapping if adding the frame padding
        // overflows the height.
        int availableHeight = Math.addExact(freeHeight, framePadding);
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange verticalRange = constraints.heightRange();
        boolean verticalBounded = verticalRange.isBounded();
        boolean clipped = verticalBounded && !verticalRange.contains(availableHeight);
        // contains fails both above the maximum and below the minimum. For padded or inset
        // viewports the below-minimum case is reset here, so only too much height counts as
        // clipping for them.
        if ((spec.hasPadding() || spec.hasInset()) && availableHeight < verticalRange.getMinimum()) {
            clipped = false;
        }
        boolean focused = spec.hasOverflowRail(context, constraints);
        boolean stacked = gestureRail && naturalContentHeight > freeHeight;
        // The policy is told whether any reason to scroll exists (clipping, an overflow rail, or
        // capped content) and answers whether the rail is shown.
        boolean showGesture = policy.allows(clipped || focused || stacked);
        if (rtl && stacked && showGesture) {
            spec.layoutRail(context, constraints);
        }
        // The rail thickness plus its spacing is added to the width only when the rail shows. For
        // example, freeWidth 200, iconWidth 12 and no spacing give 212, and framePadding is added
        // when the size is fitted.
        long resultWidth = showGesture ? (long) freeWidth + iconWidth + iconSpacing : freeWidth;
        if (selected) {
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange horizontalRange = constraints.widthRange();
            OptionalInt maximumWidth = horizontalRange.getMaximum();
            // For selected viewports, two cases reserve the rail thickness in the height: a width
            // that would exceed the maximum once framed, or content wider than the capped width
            // under isArranging. If that taller height no longer fits and the policy allows a
            // forced rail, the rail thickness is added to the width as well.
            boolean widthConstrained = maximumWidth.isPresent() && resultWidth + framePadding > maximumWidth.getAsInt() || rtl && naturalContentWidth > freeWidth;
            if (widthConstrained) {
                availableHeight = Math.addExact(availableHeight, iconWidth + iconSpacing);
                boolean verticalOverflow = verticalBounded && !verticalRange.contains(availableHeight);
                if (!showGesture && verticalOverflow && policy.allows(true)) {
                    resultWidth = (long) freeWidth + iconWidth + iconSpacing;
                }
            }
        }
        return constraints.fit(resultWidth + framePadding, availableHeight);
    }

    @Override
    public void render(ScrollViewportSkinView spec, PaintContext2 context) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme = context.getTheme().getActive();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = spec.getGeometry();
        boolean enabled = spec.isEnabled();
        boolean selected = usesStyle(spec, activeTheme);
        // When the theme style applies, the bounds are filled with the variant's surface token, or
        // with disabledSurface when disabled. After that, enabled trailing variants get ground
        // drawing for dark fills, and other enabled variants notify the observer with the bounds.
        if (selected) {
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey surfaceKey = trailingFlag ? ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.wellSurface : ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.surface;
            ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fill = (ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor) activeTheme.get(enabled ? surfaceKey : ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledSurface);
            context.fillRectangle(bounds, fill);
            if (enabled && trailingFlag) {
                GroundRenderer.drawGroundIfDark(context, bounds, fill);
            } else if (enabled) {
                context.notifyObserver(bounds);
            }
        }
        // With overlay scrollbars the rails are left to release via paintLayers, so render only
        // adds the border for unselected styled viewports and stops.
        if (spec.isOverlayScrollbars()) {
            if (selected && !spec.isSelected()) {
                paintFocus(spec, context);
            }
            return;
        }
        // the policy decides, told whether the content overflows vertically
        boolean showRail = spec.getRailPolicy().allows(spec.getMaximumVerticalOffset() > 0);
        if (showRail) {
            // The vertical slot and bounds rectangles feed both the rail body and its tick marks.
            // The scrollable and dragging states are the two active flags, and the disabled state
            // is the last argument.
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect startBounds = spec.getVerticalSlot();
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect endBounds = spec.getVerticalBounds();
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance appearance = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollRailAppearance);
            ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor railEdge = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledForeground);
            Integer radius = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.cornerRadius);
            boolean startActive = spec.isVerticalScrollable();
            boolean endActive = spec.isVerticalDragging();
            boolean paintActive = !enabled;
            GnomeSettings.paintScrollBar(context, startBounds, endBounds, appearance, railEdge, radius.intValue(), ScrollRailOrientation.VERTICAL, startActive, endActive, paintActive);
            ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep startStep = spec.getVerticalDecoration();
            ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep endStep = spec.getVerticalIndicator();
            GnomeSettings.paintTicks(context, startBounds, endBounds, appearance, railEdge, ScrollRailOrientation.VERTICAL, startStep, endStep, paintActive);
        }
        // The horizontal rail is drawn after the vertical one, and showRail tells it whether to
        // fill the shared corner.
        paintSelection(spec, context, showRail);
        // Only unselected viewports get the border here; release draws it for selected ones.
        if (selected && !spec.isSelected()) {
            paintFocus(spec, context);
        }
    }

    /**
     * Resolves SkinStyle from the theme and lets it decide from the two variant flags and
     * isFlagged; render and release share this test.
     */
    private boolean usesStyle(ScrollViewportSkinView spec, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme) {
        SkinStyle style = SkinStyle.forThemeSetting(activeTheme);
        boolean group = spec.isFlagged();
        return style.shouldPaint(leadingFlag, trailingFlag, group);
    }

    @Override
    public void release(ScrollViewportSkinView spec, PaintContext2 context) {
        if (spec.isOverlayScrollbars()) {
            paintLayers(spec, context);
        }
        if (usesStyle(spec, context.getTheme().getActive()) && spec.isSelected()) {
            paintFocus(spec, context);
        }
    }

    /**
     * Returns at least three row heights. When the policy shows the rail only if forced and the
     * viewport is not selected, the width limit shrinks by the rail thickness (never below 0)
     * before the leading content is measured. An inset platform style can raise the result to a
     * fitting measure. For example, row height 20 gives a floor of 60, so a measured span of 45
     * returns 60.
     */
    private static int computeSpan(ScrollViewportSkinView spec, LayoutContext context, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme, int spanLimit, int scrollTrack) {
        int minimum = minIconSize(activeTheme);
        int freeLimit = spanLimit;
        RailPolicy policy = spec.getRailPolicy();
        // the rail only appears when forced, so keep room for it
        boolean startWins = !policy.allows(false) && policy.allows(true);
        if (startWins && !spec.isSelected()) {
            freeLimit = Math.max(0, spanLimit - scrollTrack);
        }
        int bestSpan = Math.max(minimum, spec.measureLeading(context, freeLimit));
        if (PlatformStyle.fromTheme(activeTheme).hasInset()) {
            int insetSpace = Math.max(minimum, computeInset(context, activeTheme));
            bestSpan = Math.max(bestSpan, spec.measureFitting(context, freeLimit, insetSpace));
        }
        return bestSpan;
    }

    private static int minIconSize(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme) {
        // Three row heights, so 20 gives 60; multiplyExact throws ArithmeticException instead of
        // wrapping.
        return Math.multiplyExact(activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.rowHeight).intValue(), 3);
    }

    /**
     * Three times the body font's line height plus spacing on both sides: line height 16 and
     * spacing 4 give (16 + 8) * 3 = 72. Each step throws on int overflow.
     */
    private static int computeInset(LayoutContext context, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme) {
        Font2 font = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.bodyFont);
        int textWidth = context.getMeasurer().lineHeight(font);
        int spacing = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.spacing).intValue();
        return Math.multiplyExact(Math.addExact(textWidth, Math.multiplyExact(spacing, 2)), 3);
    }

    /**
     * Paints both overlay rails through the window's platform style with the same kinetic scale
     * and animation flag. Each rail gets its own rectangles, start and end fractions, step
     * decorations and active states, and the vertical rail is painted before the horizontal one.
     */
    private static void paintLayers(ScrollViewportSkinView spec, PaintContext2 context) {
        PlatformStyle style = PlatformStyle.fromWindow(context);
        boolean animated = spec.isKineticActive();
        boolean enabled = !spec.isEnabled();
        float clickPhase = spec.getKineticScale();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect primaryStart = spec.getVerticalSlot();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect primaryEnd = spec.getVerticalBounds();
        float primaryStartLevel = spec.getVerticalFractionStart();
        float primaryEndLevel = spec.getVerticalFractionEnd();
        ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep primaryStartStep = spec.getVerticalDecoration();
        ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep primaryEndStep = spec.getVerticalIndicator();
        boolean primaryStartActive = spec.isVerticalScrollable();
        boolean primaryEndActive = spec.isVerticalDragging();
        style.paintSkin(context, primaryStart, primaryEnd, ScrollRailOrientation.VERTICAL, primaryStartLevel, primaryEndLevel, clickPhase, primaryStartStep, primaryEndStep, primaryStartActive, primaryEndActive, animated, enabled);
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect secondaryStart = spec.getHorizontalSlot();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect secondaryEnd = spec.getHorizontalBounds();
        float secondaryStartLevel = spec.getHorizontalFractionStart();
        float secondaryEndLevel = spec.getHorizontalFractionEnd();
        ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep secondaryStartStep = spec.getHorizontalDecoration();
        ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep secondaryEndStep = spec.getHorizontalIndicator();
        boolean secondaryStartActive = spec.isHorizontalScrollable();
        boolean secondaryEndActive = spec.isHorizontalDragging();
        style.paintSkin(context, secondaryStart, secondaryEnd, ScrollRailOrientation.HORIZONTAL, secondaryStartLevel, secondaryEndLevel, clickPhase, secondaryStartStep, secondaryEndStep, secondaryStartActive, secondaryEndActive, animated, enabled);
    }

    /**
     * Draws a border of width 1 around the whole viewport in the foreground paint picked for its
     * enabled state.
     */
    private static void paintFocus(ScrollViewportSkinView spec, PaintContext2 context) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme = context.getTheme().getActive();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = spec.getGeometry();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor paint = ForegroundPaintPicker.selectForegroundPaint(activeTheme, spec.isEnabled());
        context.drawBorder(bounds, paint, 1);
    }

    /**
     * Paints the horizontal rail and, when the vertical rail is shown too, the corner between
     * them; an empty horizontal slot skips both.
     */
    private static void paintSelection(ScrollViewportSkinView spec, PaintContext2 context, boolean showRail) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect altLeadingBounds = spec.getHorizontalSlot();
        if (altLeadingBounds.isEmpty()) {
            return;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme = context.getTheme().getActive();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect altTrailingBounds = spec.getHorizontalBounds();
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance appearance = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollRailAppearance);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor railEdge = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledForeground);
        Integer radius = activeTheme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.cornerRadius);
        boolean altLeadingActive = spec.isHorizontalScrollable();
        boolean altTrailingActive = spec.isHorizontalDragging();
        boolean paintActive = !spec.isEnabled();
        GnomeSettings.paintScrollBar(context, altLeadingBounds, altTrailingBounds, appearance, railEdge, radius.intValue(), ScrollRailOrientation.HORIZONTAL, altLeadingActive, altTrailingActive, paintActive);
        ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep altLeadingStep = spec.getHorizontalDecoration();
        ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep altTrailingStep = spec.getHorizontalIndicator();
        GnomeSettings.paintTicks(context, altLeadingBounds, altTrailingBounds, appearance, railEdge, ScrollRailOrientation.HORIZONTAL, altLeadingStep, altTrailingStep, paintActive);
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect leadingBounds = spec.getVerticalSlot();
        if (!showRail || leadingBounds.isEmpty()) {
            return;
        }
        // fill the corner where the two rails meet
        int stubX = leadingBounds.getX();
        int stubY = altLeadingBounds.getY();
        int stubWidth = leadingBounds.getWidth();
        int stubHeight = altLeadingBounds.getHeight();
        // x and width come from the vertical slot and y and height from the horizontal slot, so
        // the rectangle covers exactly the cell that both rails span.
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect stubBounds = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(stubX, stubY, stubWidth, stubHeight);
        context.fillRectangle(stubBounds, appearance.getFill());
    }
}
