/*
 * Paints a control in two independent ways that share no mutable state: an instance path and a
 * static tab-strip path. The instance path forwards sizing, setup and painting to a
 * SwitchableSkin, while the static pair paintContent and measureContent stack an item's tooltip
 * line, text line, wrapped label block and hint block. The measured height has to match what
 * paintContent draws. The tab-strip path is driven by paint: the leading edge, then separators
 * between visible tabs, then each tab with its hover transition, close cross, icon and text, and
 * finally the add and overflow buttons, so later parts are drawn over earlier ones.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionTooltip;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeSeverity;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import java.util.List;
import java.util.Optional;

/**
 * Painter for a single item: an optional tooltip line, the text line, the
 * wrapped label block and an optional hint block, colored from the active
 * {@link Theme}. Sizing and painting are delegated to a {@link SwitchableSkin}.
 */
public class ItemPainter implements ControlPainter<ControlSkinViewFacade> {

    /** Vertical gap below the tooltip line, in pixels. */
    public static final int LABEL_GAP = 6;

    /** Vertical gap above the label block, in pixels. */
    public static final int BODY_GAP = 8;

    /** Vertical gap above the optional hint block in the measured height, in pixels. */
    public static final int HINT_GAP = 10;

    /** Per-line character cap for the label block on a shadow theme. */
    public static final int SHADOW_CHAR_LIMIT = 7;

    /**
     * Each ItemPainter owns its own skin, built around a fresh ItemSkinDelegate, and the four
     * ControlPainter callbacks below reach the view only through it.
     */
    private final SwitchableSkin<ControlSkinViewFacade> skin =
            SwitchableSkin.ofLegacy(new ItemSkinDelegate());

    @Override
    public Size layout(ControlSkinViewFacade view, LayoutContext layout, Constraints constraints) {
        // The size comes entirely from the skin; this class adds no margin or minimum of its own.
        return skin.computeSize(view, layout, constraints);
    }

    @Override
    public void init(ControlSkinViewFacade view, LayoutContext layout) {
        skin.updateSkin(view, layout);
    }

    @Override
    public void render(ControlSkinViewFacade view, PaintContext2 paint) {
        skin.paintSkin(view, paint);
    }

    @Override
    public void release(ControlSkinViewFacade view, PaintContext2 paint) {
        // release forwards to the skin's paintBackground with the same view and paint context it
        // receives.
        skin.paintBackground(view, paint);
    }

    /**
     * Returns the foreground color conveying a state, resolved from the theme.
     *
     * @param theme    the active theme to read semantic tokens from
     * @param severity the state
     * @return the severity foreground color
     */
    public static ArgbColor severityColor(Theme theme, BadgeSeverity severity) {
        // A new NormalColors is built on each call, and the severity picks which of its
        // theme-backed colors is returned.
        return severity.resolve(new NormalColors(theme));
    }

    /**
     * Draws the item content — tooltip line, text line, label block and hint
     * block — into {@code bounds}, resolving colors and fonts from the active
     * theme.
     *
     * @param canvas   a paint context
     * @param theme    the active theme to read semantic tokens from
     * @param bounds   the content bounds, inside the card's padding and face inset
     * @param view     the view facade carrying the content and inset
     * @param tone     the tooltip color used when enabled
     * @param enabled  whether to draw the live foreground (vs. disabled tokens)
     * @param hostText whether the tooltip uses the hint size instead of the base size
     */
    static void paintContent(PaintContext2 canvas, Theme theme, Rect bounds,
            ControlSkinViewFacade view, ArgbColor tone, boolean enabled, boolean hostText) {
        // The view's ActionTooltip supplies the four insets, the base and hint font sizes and the
        // wrap ceiling used below.
        ActionTooltip inset = view.getKind();
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int textX = bounds.getX() + inset.getLeft();
        // y is the running top of the next line and only grows as lines are placed.
        int y = bounds.getY() + inset.getTop();
        //Bottom edge that the hint block is anchored to.
        int right = bounds.getY() + bounds.getHeight() - inset.getBottom();
        Font2 labelFont = theme.get(ThemeTokens.titleFont);
        Font2 subFont = theme.get(ThemeTokens.bodyFont);
        Font2 supFont = theme.get(ThemeTokens.badgeFont);
        ArgbColor foreground = enabled ? theme.get(ThemeTokens.text) : theme.get(ThemeTokens.disabledForeground);
        ArgbColor shaded = enabled ? theme.get(ThemeTokens.muted) : theme.get(ThemeTokens.disabledForeground);
        // The hint-size font is measured even when there is no tooltip line; its line height is
        // what moves y past the tooltip line, whichever size tooltipFont gets.
        Font2 hintFont = withSize(labelFont, inset.getHintSize());
        int hintAsc = measurer.measureLineHeight(hintFont);
        int hintDesc = measurer.measureBaseline(hintFont);
        String tooltip = view.getTooltip();
        // A whitespace-only tooltip counts as absent, so neither the line nor LABEL_GAP is added,
        // the same test measureContent uses.
        if (!tooltip.isBlank()) {
            //Leading tooltip line above the text line.
            Font2 tooltipFont = withSize(labelFont, hostText ? inset.getHintSize() : inset.getBaseSize());
            ArgbColor tooltipColor = enabled ? tone : shaded;
            // The tooltip baseline sits one hint-size baseline below the top. For a hint line
            // height of 14, the text line then starts 14 + 6 = 20 pixels lower.
            canvas.drawText(TextSource.of(tooltip), textX, y + hintDesc, tooltipFont, tooltipColor);
            y += hintAsc + LABEL_GAP;
        }
        // The text line's baseline is its top plus the title font's baseline offset.
        int labelY = y + measurer.measureBaseline(labelFont);
        canvas.drawText(TextSource.of(view.getText()), textX, labelY, labelFont, foreground);
        // The label block starts below the full title line height plus BODY_GAP, the same amount
        // measureContent adds.
        int blockY = y + measurer.measureLineHeight(labelFont) + BODY_GAP;
        int wrap = wrapWidth(theme, bounds.getWidth(), inset);
        String detail = view.getLabel();
        // The label text is laid out first, then flowed at the wrap width with the theme-dependent
        // per-line character cap.
        Bitmap detailBounds = canvas.layoutText(TextSource.of(detail));
        TextFlowLayout detailLayout = canvas.flowText(
                detailBounds, subFont, wrap, charLimit(theme, detail.length()));
        // The label block is drawn even when the label is empty; only the hint block below is
        // optional.
        canvas.drawFlow(detailBounds, textX, blockY, subFont, shaded, detailLayout);
        String hint = view.getHint();
        if (hint.isBlank()) {
            return;
        }
        Bitmap hintBounds = canvas.layoutText(TextSource.of(hint));
        // The hint is flowed with a limit of its own length plus one, so the shadow-theme cap from
        // charLimit never applies to it.
        TextFlowLayout hintLayout = canvas.flowText(
                hintBounds, supFont, wrap, hint.length() + 1);
        //The hint block ends at the bottom edge.
        int hintY = right - hintLayout.getHeight();
        // The success color is used only for an enabled, selectable view; otherwise the hint
        // shares the muted or disabled label color.
        ArgbColor subTone = enabled && (view.isSelectable())
                ? theme.get(ThemeTokens.successText)
                : shaded;
        canvas.drawFlow(hintBounds, textX, hintY, supFont, subTone, hintLayout);
    }

    /**
     * Returns the block height {@link #paintContent} would occupy for
     * {@code view}'s content at the supplied wrap {@code width}.
     *
     * @param theme    the active theme to read fonts and tokens from
     * @param measurer the text measurer
     * @param view     the view facade carrying the content
     * @param inset    the content inset and font sizes
     * @param width    the wrap width in pixels
     * @return the content height in pixels
     */
    static int measureContent(
            Theme theme,
            TextMeasurer2 measurer,
            ControlSkinViewFacade view,
            ActionTooltip inset,
            int width
    ) {
        // The stacking order here mirrors paintContent: tooltip line plus LABEL_GAP, title line
        // plus BODY_GAP, label block, then HINT_GAP plus the hint block.
        Font2 labelFont = theme.get(ThemeTokens.titleFont);
        Font2 subFont = theme.get(ThemeTokens.bodyFont);
        Font2 supFont = theme.get(ThemeTokens.badgeFont);
        int height = 0;
        if (!view.getTooltip().isBlank()) {
            // The tooltip line is always counted at the hint size, matching the advance
            // paintContent makes.
            height += measurer.measureLineHeight(withSize(labelFont, inset.getHintSize()))  + LABEL_GAP;

        }
        height += measurer.measureLineHeight(labelFont) + BODY_GAP;
        char[] detail = view.getLabel().toCharArray();
        // The label block uses the same charLimit rule as paintContent, so both agree on the
        // number of wrapped lines for a given width.
        height += measurer.layoutBlock(
                subFont, detail,
                0, detail.length,
                width, charLimit(theme, detail.length)
        ).getHeight();
        String hint = view.getHint();
        if (!hint.isBlank()) {
            char[] hintChars = hint.toCharArray();
            // HINT_GAP is counted only when a non-blank hint exists, so an item without a hint
            // ends right after its label block.
            height += HINT_GAP
                    + measurer.layoutBlock(supFont, hintChars, 0,
                    hintChars.length, width, hintChars.length + 1)
                    .getHeight();
        }
        return height;
    }

    /**
     * Returns the per-line character limit for the label block: the content
     * length plus one, capped to {@link #SHADOW_CHAR_LIMIT} on a shadow theme.
     *
     * @param theme       the active theme
     * @param contentSize the text length
     * @return the per-line character limit (at least 1 for a non-negative length)
     */
    private static int charLimit(Theme theme, int contentSize) {
        // Example: a 20-character label gives min(7, 21) = 7 on a shadow theme and 21 otherwise.
        // An empty label gives 1 in both cases.
        return Math.min(
                SkinUtils.hasShadow(theme)
                        ? SHADOW_CHAR_LIMIT
                        : Integer.MAX_VALUE,
                contentSize + 1
        );
    }

    /**
     * Returns the content wrap width: the width inside the horizontal insets,
     * capped by {@link #maxWidth}. A width that is not positive yields 1.
     *
     * @param theme the active theme
     * @param width the painted content width in pixels
     * @param inset the content inset and width ceiling
     * @return the wrap width in pixels
     */
    private static int wrapWidth(Theme theme, int width, ActionTooltip inset) {
        // Example: width 200 and insets 10 + 10 give 200 - 20 = 180. A cap of 120 then yields
        // 120.
        int available = width - (inset.getLeft() + inset.getRight());
        // The cap is read before the size check. The smaller of the two wins unless the available
        // width is not positive.
        int cap = maxWidth(theme, inset);
        // Example: width 15 with insets 10 + 10 leaves -5, which becomes 1, so the flow layout
        // always gets a positive width.
        if (available <= 0) {
            return 1;
        }
        return available < cap ? available : cap;
    }

    /**
     * Returns the wrap ceiling in pixels: the inset's maximum width, scaled
     * through {@link ThemeMetrics} on a shadow theme.
     *
     * @param theme the active theme
     * @param inset the content inset and width ceiling
     * @return the wrap ceiling in pixels
     */
    private static int maxWidth(Theme theme, ActionTooltip inset) {
        // The inset's ceiling is used unscaled on non-shadow themes. Only on a shadow theme does
        // ThemeMetrics.scale adjust it.
        int compact = inset.getMaxWidth();
        if (!SkinUtils.hasShadow(theme)) {
            return compact;
        }
        return ThemeMetrics.scale(theme,compact);
    }

    /**
     * Returns a plain-style copy of {@code font} at the supplied point size.
     *
     * @param font the base (title) font
     * @param size the target point size
     * @return the resized font
     */
    private static Font2 withSize(Font2 font, int size) {
        // Only the family is kept. Style becomes PLAIN even when the title font is bold or italic.
        String family = font.getFamily();
        return new Font2(family, size, FontStyle.PLAIN);
    }

    /*
     * The emphasized tab-strip painting, static and stateless; it shared this class's name in
     * a second file.
     */
    public static final int ACCENT_WIDTH = 1;
    private static final int PADDING = 9;
    /**
     * The opaque fill selectColor returns when the theme background is dark.
     */
    private static final ArgbColor DARK_COLOR = new ArgbColor(0xFF2E2E32);
    /**
     * The bottom accent color paintBorder uses on a light background. The next constant is the one
     * it uses on a dark background.
     */
    private static final ArgbColor LIGHT_COLOR = new ArgbColor(0x1F000006);
    private static final ArgbColor HIGHLIGHT_COLOR = new ArgbColor(0x5C000006);
    /**
     * Alpha multipliers for paintFocusRing: a pressed button gets 0.16 of the base alpha
     * (HOVER_ALPHA), and a hovered, unpressed one gets 0.07 (PRESSED_ALPHA_FACTOR).
     */
    private static final float PRESSED_ALPHA_FACTOR = 0.07f;
    private static final float HOVER_ALPHA = 0.16f;
    /**
     * Multiplier for the high-contrast edge drawn around a pressed button.
     */
    private static final float HALF_ALPHA = 0.5f;
    /**
     * Scaled by the theme, this is the half-extent of each stroke of the close cross.
     * SMALL_RADIUS, scaled the same way, gives the stroke width.
     */
    private static final int LARGE_RADIUS = 35;
    private static final int SMALL_RADIUS = 14;
    /**
     * Scaled, this is the span of the add button's plus sign. INDICATOR_GAP, scaled, is the
     * thickness of its bars.
     */
    private static final int ICON_SIZE = 12;
    /**
     * Divides the close button's shorter side to get its corner radius, and is also the point
     * count of the cross's second stroke.
     */
    private static final int LINE_WIDTH = 2;
    /**
     * Scaled, this is the side of the square the overflow button's check icon is centered in.
     */
    private static final int TRACK_INSET = 16;
    private static final int INDICATOR_GAP = 2;
    private static final int MARGIN = 10;
    public static boolean isPaintable(Control control, Theme theme) {
        // All three conditions must hold: no active overflow, not stacked, and an emphasized
        // platform style for the theme.
        return !control.isOverflowActive() && !control.isStacked() && isEmphasized(theme);
    }
    static boolean isEmphasized(Theme theme) {
        return PlatformStyle.fromTheme(theme).isEmphasized();
    }

    static void paint(Control control, PaintContext2 canvas) {
        // One theme is resolved for the strip-level parts. Each tab later resolves its own item
        // theme in paintItem.
        Theme theme = canvas.getTheme().toBuilder();
        paintLeadingEdge(canvas, theme, control.getStripRect());

        List<TabStripItem> items = control.getTabs();
        // Hidden tabs are not counted. With exactly one visible tab, paintItem skips the hover
        // fill and border transition.
        int visibleCount = 0;
        for (TabStripItem i : items) {
            if (i.getVisibility().isVisible()) {
                visibleCount++;
            }
        }
        boolean singleTab = visibleCount == 1;

        // Separators go down before the tabs, so any tab fill drawn later covers them.
        paintConnectors(control, canvas, theme);
        for (int i = 0; i < items.size(); i++) {
            TabStripItem item = items.get(i);
            if (item.getVisibility().isVisible()) {
                Rect itemRect = control.getTabBoundsAt(i);
                // The original list index i, not a visible-only count, is passed on, because
                // bounds, selection and hover are all looked up by that index.
                if (!itemRect.isEmpty() && canvas.isVisible(itemRect)) {
                    paintItem(control, canvas, item, i, itemRect, singleTab);
                }
            }
        }

        // The add button and then the overflow button are drawn last, on top of the tabs.
        paintExpander(control, canvas, theme);
        paintIndicator(control, canvas, theme);
    }

    static void paintTransition(PaintContext2 canvas, Theme theme, Rect rect, int radius, PaintState from, PaintState to,
            float progress) {
        // The fill and border are blended separately, and each is skipped when its blended alpha
        // is zero.
        ArgbColor fillColor = blendColor(canvas, from.getFill(), to.getFill(), progress);
        if (fillColor.alphaByte() > 0) {
            canvas.fillRoundRect(rect, radius, fillColor);
        }

        ArgbColor borderColor = blendColor(canvas, from.getBorder(), to.getBorder(), progress);
        // The border also needs a positive theme thickness; a theme with zero thickness gets fill
        // only.
        int accentSize = TabLayoutMetrics.borderThickness(theme);
        if (borderColor.alphaByte() > 0 && accentSize > 0) {
            SkinRenderer2.paintSquareEdge(canvas, rect, radius, borderColor, accentSize);
        }
    }

    static ArgbColor blendColor(PaintContext2 canvas, ArgbColor from, ArgbColor to, float factor) {
        ThemeResolver resolver = canvas.getTheme().getResolver();
        // The negated test also catches a NaN factor. Factors at or below 0, or equal ends, return
        // the start color through the resolver, and factors of 1 or more return the end color the
        // same way. The mid-way result is built from raw bytes.
        if (!(factor > 0.0f) || from.equals(to)) {
            return resolver.resolveColor(from);
        }
        if (factor >= 1.0f) {
            return resolver.resolveColor(to);
        }

        // A fully transparent end takes the other end's color so only the alpha fades.
        ArgbColor exactFrom = from.alphaByte() == 0 ? to : from;
        ArgbColor exactTo = to.alphaByte() == 0 ? from : to;
        // Example: red going from 0 to 200 at factor 0.25 gives round(0 + 200 * 0.25) = 50. Green
        // and blue follow the same formula.
        int red = Math.round(exactFrom.redByte() + (exactTo.redByte() - exactFrom.redByte()) * factor);
        int green = Math.round(exactFrom.greenByte() + (exactTo.greenByte() - exactFrom.greenByte()) * factor);
        int blue = Math.round(exactFrom.blueByte() + (exactTo.blueByte() - exactFrom.blueByte()) * factor);
        // Only alpha comes from the resolver's blendAlpha, taken from the original ends before any
        // transparent end was swapped.
        int alpha = resolver.blendAlpha(from, to, factor);
        return ArgbColor.ofArgb(red, green, blue, alpha);
    }

    private static void paintLeadingEdge(PaintContext2 canvas, Theme theme, Rect rect) {
        if (rect.isEmpty()) {
            return;
        }
        TabFaceAppearance appearance = theme.get(ThemeTokens.tabFaceAppearance);
        ArgbColor fillColor = appearance.getFillColor();
        if (fillColor.alphaByte() > 0) {
            canvas.fillRect(rect, fillColor);
        }

        ArgbColor borderColor = appearance.getBorderColor();
        int height = rect.getHeight();
        // The accent is never thicker than the rect. For height 30 and thickness 2, it fills rows
        // y + 28 and y + 29 along the bottom.
        int accentThickness = Math.min(height, TabLayoutMetrics.borderThickness(theme));
        if (borderColor.alphaByte() > 0 && accentThickness > 0) {
            canvas.fillArea(rect.getX(), rect.getY() + height - accentThickness, rect.getWidth(), accentThickness, borderColor);
        }
    }

    static void paintBorder(PaintContext2 canvas, Theme theme, Rect rect) {
        if (rect.isEmpty()) {
            return;
        }

        // The fill comes from selectColor, and the accent color depends on whether the background
        // is dark, unless the high-contrast flag replaces it with the border token.
        boolean darkTheme = ColorMath2.isDark(theme.get(ThemeTokens.background));
        canvas.fillRect(rect, selectColor(theme));
        Boolean flags = theme.get(ThemeFlags.HIGH_CONTRAST);
        ArgbColor accentColor = darkTheme ? HIGHLIGHT_COLOR : LIGHT_COLOR;
        if (flags) {
            accentColor = theme.get(ThemeTokens.border);
        }
        int height = rect.getHeight();
        // The one-pixel accent is theme-scaled, then capped at the rect height, and always sits on
        // the bottom edge.
        int accentThickness = Math.min(height, ThemeMetrics.scale(theme, ACCENT_WIDTH));
        canvas.fillArea(rect.getX(), rect.getY() + height - accentThickness, rect.getWidth(), accentThickness, accentColor);
    }

    static ArgbColor selectColor(Theme theme) {
        return ColorMath2.isDark(theme.get(ThemeTokens.background))
                ? DARK_COLOR
                : theme.get(ThemeTokens.surface);
    }

    private static void paintItem(Control control, PaintContext2 canvas, TabStripItem item, int index, Rect rect,
            boolean singleTab) {
        boolean enabled = item.isEnabled();
        boolean selected = control.isTabSelected(index);
        // Disabled tabs are never treated as pressed or hovered, so their hover progress is 0 and
        // they show the start state.
        boolean pressed = enabled && control.isTabPressed(index);
        float hoverProgress = enabled ? control.getItemHoverProgress(index) : 0.0f;
        boolean showFocus = ErrorStateCheck.isFocusVisible(canvas, enabled && control.isTabFocused(index));
        // Hover progress is passed in when the item's theme is resolved, so token values can
        // follow the hover fade.
        Theme theme = canvas.resolveStyleWith(CheckableItemSkin.itemStyle(control, item, index, showFocus),
                ControlState.HOVER, hoverProgress);
        int radius = TabLayoutMetrics.cornerRadius(theme);
        TabFaceAppearance appearance = theme.get(ThemeTokens.tabFaceAppearance);
        // The same appearance is sampled at progress 0 and 1. These two states are the ends that
        // the fill, border and text color blend between.
        PaintState from = appearance.getState(selected, enabled, pressed, 0.0f);
        PaintState to = appearance.getState(selected, enabled, pressed, 1.0f);
        if (enabled && !singleTab) {
            paintTransition(canvas, theme, rect, radius, from, to, hoverProgress);
        }

        // The text color is blended for every tab. With hover progress 0, as for a disabled tab,
        // it is exactly the start state's color.
        ArgbColor foreground = blendColor(canvas, from.getTextColor(), to.getTextColor(), hoverProgress);
        float closeProgress = 0.0f;
        Rect closeRect = null;
        if (item.isClosable()) {
            closeRect = control.getCloseButtonBounds(index);
            boolean closeHovered = control.isCloseButtonHovered(index);
            boolean closePressed = control.isCloseButtonPressed(index);
            // The close button fades in with hover unless the item is selected or the button is in use.
            closeProgress = !selected && !closeHovered && !closePressed ? hoverProgress : 1.0f;
            // An empty close rect forces progress 0, so the button is neither painted nor used to
            // clip the text.
            if (closeRect.isEmpty()) {
                closeProgress = 0.0f;
            }
            if (closeProgress > 0.0f) {
                paintCloseButton(canvas, theme, closeRect, enabled, closeHovered, closePressed, foreground,
                        closeProgress);
            }
        }
        // The close rect is passed only while the button is visible, so text stops at its left
        // edge instead of running under it.
        paintContent(canvas, theme, item, rect, foreground, enabled, closeProgress > 0.0f ? closeRect : null);
        if (showFocus) {
            InteractionSkin.dispatchHit(canvas, theme, rect, radius, -2);
        }
    }

    static long measureItem(Theme theme, TabStripItem item, int textWidth, int itemHeight) {
        // The returned width is a long computed from int parts, so large paddings or text widths
        // cannot overflow before the caller sees them.
        return measureItemWidth(theme, item, textWidth, itemHeight);
    }

    static long measureItemWidth(Theme theme, TabStripItem item, int textWidth, int itemHeight) {
        Integer paddingX = theme.get(ThemeTokens.tabHorizontalPadding);
        int innerPadding = TabLayoutMetrics.innerPadding(theme);
        boolean hasIcon = item.getIcon().isPresent();
        int iconSize = TabLayoutMetrics.iconSize(theme);
        int iconGap = TabLayoutMetrics.iconGap(theme);
        // Example: inner padding 4, icon 16, gap 6 and text 50 give 8 + 22 + 50 = 80. With
        // horizontal padding 12, the width is 104.
        long contentWidth = 2L * innerPadding + (hasIcon ? iconSize + iconGap : 0) + textWidth;
        long width = contentWidth + 2L * paddingX.intValue();
        if (!item.isClosable()) {
            return width;
        }
        // A closable tab needs at least the icon and text plus twice the close span. With span 20
        // that is 80 - 8 + 40 = 112, which beats 104.
        return Math.max(width, contentWidth - 2L * innerPadding
                + 2L * IndicatorSkinHelper.closeButtonSpan(theme, itemHeight));
    }

    private static void paintContent(PaintContext2 canvas, Theme theme, TabStripItem item, Rect rect,
            ArgbColor foregroundColor, boolean enabled, Rect clip) {
        int paddingX = theme.get(ThemeTokens.tabHorizontalPadding);
        int innerPadding = TabLayoutMetrics.innerPadding(theme);
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextSource text = item.getText();
        int textWidth = canvas.measureText(text, font);
        Optional<ImageSource> icon = item.getIcon();
        boolean hasIcon = icon.isPresent();
        int iconSize = TabLayoutMetrics.iconSize(theme);
        int iconGap = TabLayoutMetrics.iconGap(theme);
        int iconAndGapSize = hasIcon ? iconSize + iconGap : 0;

        int x = rect.getX();
        int y = rect.getY();
        int height = rect.getHeight();
        long contentX = x;
        // The width left after horizontal padding, ending at the close button while it is drawn,
        // never goes below zero.
        long contentRight = clip != null ? clip.getX() - (long) x : rect.getWidth() - (long) paddingX;
        // Example: x 0, width 120 and padding 10 with no clip give contentRight 110 and
        // contentWidth 100.
        long contentWidth = Math.max(0, contentRight - paddingX);
        // The content is limited to its natural width, so with 80 natural pixels in 100,
        // contentEnd is 80.
        long contentEnd = Math.min(contentWidth, 2L * innerPadding + iconAndGapSize + textWidth);
        // Spare width is split evenly. In the example, contentX = 0 + 10 + (100 - 80) / 2 = 20.
        contentX += paddingX + (contentWidth - contentEnd) / 2;
        long iconX = contentX + innerPadding;
        if (hasIcon) {
            // The icon is vertically centered, and the long x is narrowed with toIntExact, which
            // throws rather than wrapping.
            Rect iconRect = new Rect(Math.toIntExact(iconX), y + (height - iconSize) / 2, iconSize, iconSize);
            IndicatorSkinHelper.paintIcon(canvas, icon.get(), iconRect, enabled);
        }

        long textX = iconX + iconAndGapSize;
        long textEndX = contentX + contentEnd - innerPadding;
        if (clip != null) {
            // The text end is also held back to the close button's left edge while that button is
            // drawn.
            textEndX = Math.min(textEndX, clip.getX());
        }

        long availableTextWidth = textEndX - textX;
        // When the icon and padding leave no room, only the text is skipped; an icon already drawn
        // stays.
        if (availableTextWidth <= 0) {
            return;
        }

        TextMeasurer2 metrics = canvas.getTextMeasurer();
        int ascent = metrics.measureLineHeight(font);
        int descent = metrics.measureBaseline(font);
        // Spare height is clamped at zero, so a font taller than the tab puts its top at the tab's
        // top instead of above it.
        int spare = Math.max(0, height - ascent);
        int baseline = y + spare / 2 + descent;
        int clippedX = Math.toIntExact(textX);
        int clippedWidth = Math.toIntExact(availableTextWidth);
        // The pop is in a finally block, so the clip stack stays balanced even if drawText throws.
        canvas.pushClip(rect);
        try {
            canvas.drawText(text, clippedX, baseline, font, foregroundColor, clippedWidth);
        } finally {
            canvas.popClip();
        }
    }


    private static void paintCloseButton(PaintContext2 canvas, Theme theme, Rect rect,
            boolean accented, boolean hovered, boolean pressed,
            ArgbColor baseColor, float alphaFactor) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        // Half the shorter side as the corner radius makes a square button fully round.
        int radius = Math.min(width, height) / LINE_WIDTH;
        if (accented) {
            paintFocusRing(canvas, theme, rect, radius, hovered, pressed, baseColor);
        }

        // The fade scales the color's own alpha. For example, alpha 200 at progress 0.5 becomes
        // 100.
        ArgbColor scaledBase = ColorMath2.withAlpha(baseColor, Math.round(baseColor.alphaByte() * alphaFactor));
        // The center is computed at ten times the rect's coordinates, in long, and each point is
        // narrowed with toIntExact, which throws on overflow.
        long centerX = rect.getX() * 10L + width * 10L / 2L;
        long centerY = rect.getY() * 10L + height * 10L / 2L;
        int drawRadius = ThemeMetrics.scale(theme, LARGE_RADIUS);
        int lineWidth = ThemeMetrics.scale(theme, SMALL_RADIUS);

        // Two diagonal strokes through the center form the cross.
        int[] xValues = new int[2];
        int[] yValues = new int[2];
        // The first stroke runs from the upper-left point to the lower-right point. Swapping the y
        // values afterwards gives the other diagonal.
        xValues[0] = Math.toIntExact(centerX - drawRadius);
        yValues[0] = Math.toIntExact(centerY - drawRadius);
        xValues[1] = Math.toIntExact(centerX + drawRadius);
        yValues[1] = Math.toIntExact(centerY + drawRadius);

        canvas.drawPolyline(xValues, yValues, 2, scaledBase, lineWidth);
        yValues[0] = Math.toIntExact(centerY + drawRadius);
        yValues[1] = Math.toIntExact(centerY - drawRadius);

        canvas.drawPolyline(xValues, yValues, LINE_WIDTH, scaledBase, lineWidth);
    }


    private static void paintFocusRing(PaintContext2 canvas, Theme theme, Rect rect,
            int radius, boolean hovered, boolean pressed, ArgbColor baseColor) {
        // An idle button gets no ring at all.
        if (!hovered && !pressed) {
            return;
        }

        int alpha = baseColor.alphaByte();
        // Example: alpha 255 gives round(40.8) = 41 when pressed and round(17.85) = 18 when only
        // hovered.
        canvas.fillRoundRect(rect, radius, ColorMath2.withAlpha(baseColor, Math.round(alpha * (pressed ? HOVER_ALPHA : PRESSED_ALPHA_FACTOR))));
        // The extra edge appears only for a pressed button on a high-contrast theme, drawn at half
        // the base alpha.
        if (pressed && theme.get(ThemeFlags.HIGH_CONTRAST)) {
            SkinRenderer2.paintSquareEdge(canvas, rect, radius,
                    ColorMath2.withAlpha(baseColor, Math.round(alpha * HALF_ALPHA)),
                    ThemeMetrics.scale(theme, ACCENT_WIDTH));
        }
    }

    private static void paintConnectors(Control control, PaintContext2 canvas, Theme theme) {
        int spacing = TabLayoutMetrics.separatorSpacing(theme);
        int lineWidth = TabLayoutMetrics.borderThickness(theme);
        int inset = TabLayoutMetrics.separatorInset(theme);
        ArgbColor normalColor = theme.get(ThemeTokens.tabFaceAppearance).getDefaultState().getSeparatorColor();
        List<TabStripItem> items = control.getTabs();

        // previousIndex tracks the last visible tab, so separators pair neighbouring visible tabs
        // even when hidden ones lie between them.
        int previousIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getVisibility().isVisible()) {
                continue;
            }

            if (previousIndex >= 0) {
                Rect left = control.getTabBoundsAt(previousIndex);
                Rect right = control.getTabBoundsAt(i);
                float distance = connectorAlpha(control, previousIndex, i);
                paintConnector(canvas, left, right, spacing, lineWidth, inset, normalColor, distance);
            }
            previousIndex = i;
        }
    }

    private static float connectorAlpha(Control control, int left, int right) {
        // A separator is hidden next to a selected or pressed tab. Otherwise it fades as either
        // neighbour is hovered: hovers of 0.3 and 0.6 give 1 - 0.6 = 0.4.
        if (control.isTabSelected(left) || control.isTabSelected(right)) {
            return 0.0f;
        }
        if (control.isTabPressed(left) || control.isTabPressed(right)) {
            return 0.0f;
        }
        return 1.0f - Math.max(control.getItemHoverProgress(left), control.getItemHoverProgress(right));
    }

    private static void paintConnector(PaintContext2 canvas, Rect left, Rect right, int spacing, int lineWidth, int inset,
            ArgbColor lineColor, float alpha) {
        // Nothing is drawn for a zero alpha, an empty rect, no thickness or a transparent color.
        if (alpha <= 0.0f || left.isEmpty() || right.isEmpty() || lineWidth <= 0 || lineColor.alphaByte() <= 0) {
            return;
        }

        int leftY = left.getY();
        int rightY = right.getY();
        // Only tabs on the same row get a separator, and only when their gap is at least the theme
        // spacing.
        if (leftY != rightY) {
            return;
        }

        long leftRight = (long) left.getX() + left.getWidth();
        long rightLeft = right.getX();
        if (rightLeft - leftRight < spacing) {
            return;
        }

        // Example: right tab at x 100, spacing 6 and line width 2 put the separator at 100 - 8 / 2
        // = 96, using integer division.
        int segmentX = Math.toIntExact(rightLeft - (spacing + lineWidth) / 2);
        // The separator is inset at top and bottom, and it is dropped when the insets use up the
        // whole height.
        int segmentHeight = right.getHeight() - 2 * inset;
        if (segmentHeight <= 0) {
            return;
        }

        canvas.fillArea(segmentX, rightY + inset, lineWidth, segmentHeight, ColorMath2.withAlpha(lineColor, Math.round(lineColor.alphaByte() * alpha)));
    }

    private static void paintIndicator(Control control, PaintContext2 canvas, Theme theme) {
        if (!control.isOverflowButtonShowing()) {
            return;
        }

        Rect rect = control.getOverflowButtonBounds();
        if (rect.isEmpty()) {
            return;
        }

        boolean enabled = control.isOverflowButtonEnabled();
        boolean hovered = enabled && control.isOverflowButtonHovered();
        boolean pressed = enabled && control.isOverflowButtonPressed();
        boolean focused = enabled && control.isOverflowButtonFocused();
        ArgbColor foreground = enabled
                ? theme.get(ThemeTokens.text)
                : theme.get(ThemeTokens.disabledForeground);
        int margin = ThemeMetrics.scale(theme, PADDING);
        // The focus ring uses the scaled PADDING as its corner radius, and the same value is used
        // for the focus hit below.
        paintFocusRing(canvas, theme, rect, margin, hovered, pressed, foreground);

        // The check icon is centered in a scaled square inside the button, whatever the button's
        // size.
        Rect iconRect = IconPaths.centerRect(rect, ThemeMetrics.scale(theme, TRACK_INSET));
        IconPaths.drawCheck(canvas, iconRect, foreground);
        if (ErrorStateCheck.canPaint(canvas, focused, pressed)) {
            InteractionSkin.dispatchHit(canvas, theme, rect, margin, -2);
        }
    }

    private static void paintExpander(Control control, PaintContext2 canvas, Theme theme) {
        if (!control.isAddButtonShowing()) {
            return;
        }
        Rect rect = control.getAddButtonBounds();
        if (rect.isEmpty()) {
            return;
        }

        boolean enabled = control.isAddButtonEnabled();
        boolean hovered = enabled && control.isAddButtonHovered();
        boolean pressed = enabled && control.isAddButtonPressed();
        boolean focused = enabled && control.isAddButtonFocused();
        ArgbColor foreground = enabled
                ? theme.get(ThemeTokens.text)
                : theme.get(ThemeTokens.disabledForeground);
        int margin = ThemeMetrics.scale(theme, PADDING);
        paintFocusRing(canvas, theme, rect, margin, hovered, pressed, foreground);

        int arrowMax = ThemeMetrics.scale(theme, ICON_SIZE);
        int lineLength = ThemeMetrics.scale(theme, INDICATOR_GAP);
        int availableWidth = rect.getWidth();
        int availableHeight = rect.getHeight();

        // Example: a 24 by 24 button at 0 with span 12 and thickness 2 gives arrowLeft and
        // arrowTop 6, and verticalX and verticalY 11.
        int arrowLeft = rect.getX() + (availableWidth - arrowMax) / 2;
        int arrowTop = rect.getY() + (availableHeight - arrowMax) / 2;
        int verticalX = rect.getX() + (availableWidth - lineLength) / 2;
        int verticalY = rect.getY() + (availableHeight - lineLength) / 2;

        // The horizontal bar spans x 6 to 18. The vertical bar is drawn in two pieces, 6 to 11 and
        // 13 to 18, so the crossing is filled only once.
        canvas.fillArea(arrowLeft, verticalY, arrowMax, lineLength, foreground);
        canvas.fillArea(verticalX, arrowTop, lineLength, verticalY - arrowTop, foreground);
        int remainingVerticalTop = verticalY + lineLength;
        canvas.fillArea(verticalX, remainingVerticalTop, lineLength, arrowTop + arrowMax - remainingVerticalTop, foreground);
        if (ErrorStateCheck.canPaint(canvas, focused, pressed)) {
            InteractionSkin.dispatchHit(canvas, theme, rect, margin, -2);
        }
    }
}
