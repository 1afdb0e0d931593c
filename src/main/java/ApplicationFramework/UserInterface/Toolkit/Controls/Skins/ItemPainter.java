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
     * One skin per painter instance, shared by every view passed to these methods.
     */
    private final SwitchableSkin<ControlSkinViewFacade> skin =
            SwitchableSkin.ofLegacy(new ItemSkinDelegate());

    @Override
    public Size layout(ControlSkinViewFacade view, LayoutContext layout, Constraints constraints) {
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
        // A new SeverityColors is built on every call, so the colors always come from the theme
        // passed in.
        return severity.resolve(new NormalColors(theme));
    }

    /**
     * Draws the item content — tooltip line, text line, label block and hint
     * block — into {@code bounds}, resolving colors and fonts from the active
     * theme.
     *
     * @param canvas   a paint context
     * @param theme    the active theme to read semantic tokens from
     * @param bounds   the item bounds
     * @param view     the view facade carrying the content and inset
     * @param tone     the tooltip color used when enabled
     * @param enabled  whether to draw the live foreground (vs. disabled tokens)
     * @param hostText whether the tooltip uses the hint size instead of the base size
     */
    static void paintContent(PaintContext2 canvas, Theme theme, Rect bounds,
            ControlSkinViewFacade view, ArgbColor tone, boolean enabled, boolean hostText) {
        ActionTooltip inset = view.getKind();
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int gap = SkinMetrics.padding();
        int textX = bounds.getX() + gap + inset.getLeft();
        int y = bounds.getY() + gap + inset.getTop();
        //Bottom edge that the hint block is anchored to.
        int right = bounds.getY() + bounds.getHeight() - gap - inset.getBottom();
        Font2 labelFont = theme.get(ThemeTokens.titleFont);
        Font2 subFont = theme.get(ThemeTokens.bodyFont);
        Font2 supFont = theme.get(ThemeTokens.badgeFont);
        ArgbColor foreground = enabled ? theme.get(ThemeTokens.text) : theme.get(ThemeTokens.disabledForeground);
        ArgbColor shaded = enabled ? theme.get(ThemeTokens.muted) : theme.get(ThemeTokens.disabledForeground);
        // This font's ascent advances y after the tooltip even when the tooltip is drawn at base
        // size. measureContent adds the same ascent, so measured and painted heights agree.
        Font2 hintFont = withSize(labelFont, inset.getHintSize());
        int hintAsc = measurer.getAscent(hintFont);
        int hintDesc = measurer.getDescent(hintFont);
        String tooltip = view.getTooltip();
        if (!tooltip.isBlank()) {
            //Leading tooltip line above the text line.
            Font2 tooltipFont = withSize(labelFont, hostText ? inset.getHintSize() : inset.getBaseSize());
            ArgbColor tooltipColor = enabled ? tone : shaded;
            canvas.drawText(TextSource.of(tooltip), textX, y + hintDesc, tooltipFont, tooltipColor);
            y += hintAsc + LABEL_GAP;
        }
        int labelY = y + measurer.getDescent(labelFont);
        canvas.drawText(TextSource.of(view.getText()), textX, labelY, labelFont, foreground);
        // Must match the height measureContent adds for the text line: title ascent plus BODY_GAP.
        int blockY = y + measurer.getAscent(labelFont) + BODY_GAP;
        int wrap = wrapWidth(theme, bounds.getWidth(), inset);
        String detail = view.getLabel();
        Bitmap detailBounds = canvas.layoutText(TextSource.of(detail));
        TextFlowLayout detailLayout = canvas.flowText(
                detailBounds, subFont, wrap, charLimit(theme, detail.length()));
        canvas.drawFlow(detailBounds, textX, blockY, subFont, shaded, detailLayout);
        String hint = view.getHint();
        if (hint.isBlank()) {
            return;
        }
        Bitmap hintBounds = canvas.layoutText(TextSource.of(hint));
        TextFlowLayout hintLayout = canvas.flowText(
                hintBounds, supFont, wrap, hint.length() + 1);
        //The hint block ends at the bottom edge.
        int hintY = right - hintLayout.getHeight();
        // The success color applies only when the item is both enabled and selectable.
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
        Font2 labelFont = theme.get(ThemeTokens.titleFont);
        Font2 subFont = theme.get(ThemeTokens.bodyFont);
        Font2 supFont = theme.get(ThemeTokens.badgeFont);
        int height = 0;
        if (!view.getTooltip().isBlank()) {
            // Mirrors paintContent's advance after the tooltip: hint-size ascent plus LABEL_GAP,
            // whatever size the tooltip is drawn at.
            height += measurer.getAscent(withSize(labelFont, inset.getHintSize()))  + LABEL_GAP;

        }
        height += measurer.getAscent(labelFont) + BODY_GAP;
        // The array length equals the string length paintContent passes to charLimit, so both
        // compute the same limit.
        char[] detail = view.getLabel().toCharArray();
        height += measurer.measureFlow(
                subFont, detail,
                0, detail.length,
                width, charLimit(theme, detail.length)
        ).getHeight();
        String hint = view.getHint();
        if (!hint.isBlank()) {
            char[] hintChars = hint.toCharArray();
            height += HINT_GAP
                    + measurer.measureFlow(supFont, hintChars, 0,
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
        // Example: on a shadow theme, 20 characters give min(7, 21) = 7; otherwise they give 21.
        // Empty content gives 1.
        return Math.min(
                SkinUtils.hasShadow(theme)
                        ? SHADOW_CHAR_LIMIT
                        : Integer.MAX_VALUE,
                contentSize + 1
        );
    }

    /**
     * Returns the content wrap width: the width inside the horizontal insets
     * and padding, capped by {@link #maxWidth}. A width that is not positive
     * yields 1.
     *
     * @param theme the active theme
     * @param width the painted content width in pixels
     * @param inset the content inset and width ceiling
     * @return the wrap width in pixels
     */
    private static int wrapWidth(Theme theme, int width, ActionTooltip inset) {
        // Example: width 200, insets 10 + 10, padding 8 give 200 - 20 - 16 = 164. A cap of 120
        // then yields 120.
        int available = width - (inset.getLeft() + inset.getRight()) - SkinMetrics.padding() * 2;
        int cap = maxWidth(theme, inset);
        // Returning 1 instead of a non-positive width keeps the wrap width positive for the flow
        // layout.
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
        String family = font.getFamily();
        // Keeps only the family. Style such as bold is dropped in favor of PLAIN.
        return new Font2(family, size, FontStyle.PLAIN);
    }

    /**
     * Returns the content rectangle: the view bounds inset by the skin padding.
     *
     * @param view the item view facade
     * @return the inset content rectangle
     */
    static Rect contentBounds(ControlSkinViewFacade view) {
        return SkinUtils.insetRect(view.getLayoutBounds(), SkinMetrics.padding());
    }
}
