/*
 * Paints a level meter as a small rounded thumb centered in the component and filled from the left
 * by the level. Shadow themes hand the drawing to SkinPainter2. Other themes layer round
 * rectangles in order: a drop shadow, a face derived from the background, the level fill with a
 * glow when critical, a pressed highlight, and a selection outline. The preferred size is fixed
 * and is not scaled by the theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.LevelMeterView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a compact level thumb for {@link LevelMeterView}, centered inside
 * the component bounds.
 */
public class SliderThumbSkin implements ControlPainter<LevelMeterView> {

    /** Preferred width. */
    public static final int preferredWidth = 64;

    /** Preferred height. */
    public static final int preferredHeight = 24;

    /** Maximum thumb width. */
    public static final int maxThumbWidth = 56;

    /** Maximum thumb height. */
    public static final int maxThumbHeight = 8;

    /** Base alpha of the critical-level glow; half of it is applied. */
    public static final int shadowAlpha = 0x8C;

    /** Spread of the critical-level glow and width of the focus outline. */
    public static final int strokeWidth = 2;

    /** Light-theme highlight alpha for the pressed state. */
    public static final int lightHighlightAlpha = 70;

    /** Dark-theme highlight alpha for the pressed state. */
    public static final int darkHighlightAlpha = 40;

    /**
     * Light themes multiply each face channel by this value; dark-theme brightening divides by it.
     */
    private static final double darkenFactor = 0.7;

    @Override
    public Size measure(
        LevelMeterView component,
        LayoutContext context,
        Constraints constraints
        ) {
        // The preferred size ignores the theme scale and the component state.
        return constraints.sized(preferredWidth, preferredHeight);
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

        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        // The thumb is capped at 56 by 8 and centered, so bounds of 64 by 24 give offsets of 4 and
        // 8. Smaller bounds shrink the thumb to fit, with zero offset.
        int thumbWidth = Math.min(maxThumbWidth, boundsWidth);
        int thumbHeight = Math.min(maxThumbHeight, boundsHeight);
        int offsetX = Math.max(0, (boundsWidth - thumbWidth) / 2);
        int x = bounds.x() + offsetX;
        int offsetY = Math.max(0, (boundsHeight - thumbHeight) / 2);
        int y = bounds.y() + offsetY;
        Theme theme = context.getTheme().toBuilder();
        if (SkinPainter2.hasShadow(theme)) {
            paintThumbContent(
                component,
                context,
                theme,
                new Rect(x, y, thumbWidth, thumbHeight)
                );
            return;
        }

        ArgbColor background = theme.get(ThemeTokens.background);
        boolean dark = ColorMath2.isDark(background);
        // The shadow is stronger on dark backgrounds. It is drawn one pixel below the face, so
        // only its lower edge shows.
        ArgbColor shadowColor = ArgbColor.ofArgb(
            0, 0, 0,
            dark ? 0x78 : 0x3C
            );
        Rect shadowRect = new Rect(x, y + 1, thumbWidth, thumbHeight);
        int radius = Math.max(1, thumbHeight / 2);
        context.fillRoundRect(
            shadowRect,
            radius,
            shadowColor
            );

        Rect faceRect = new Rect(x, y, thumbWidth, thumbHeight);
        ArgbColor face = scaleColor(background, dark);
        context.fillRoundRect(
            faceRect,
            radius,
            face
            );
        // The level fill goes over the face and the pressed highlight then covers both. The
        // outline is painted last, around the full bounds rather than the thumb.
        paintTrack(
            component,
            context,
            faceRect,
            radius,
            theme
            );
        boolean ready = SkinPaintHelper.isReadyWith(
            context,
            component.isSelected()
            );
        if (component.isPressed()) {
            paintHighlight(
                context,
                theme,
                faceRect,
                radius
                );
        }
        if (ready) {
            SkinPaintHelper.paintOutline(
                context,
                bounds,
                Math.min(boundsHeight / 2, 6),
                strokeWidth,
                false
                );
        }
    }

    /**
     * On the shadow-theme path, a pressed meter fills the whole component bounds, not just the
     * thumb, with the theme's control fill. The indicator is then drawn in the re-centered thumb
     * rectangle, with its fill width scaled from that rectangle. SkinPainter2.paintIfEnabled runs
     * last over the bounds.
     */
    private static void paintThumbContent(
        LevelMeterView component,
        PaintContext2 context,
        Theme theme,
        Rect rect
        ) {
        Rect bounds = component.getGeometry();
        Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
        if (component.isPressed()) {
            ArgbColor fill = theme.get(ThemeTokens.controlFillAppearance).fill();
            context.fillRoundRect(
                bounds,
                cornerRadius.intValue(),
                fill
                );
        }

        Rect centered = SkinPainter2.centerVertically(theme, rect);
        int level = component.getLevel();
        SkinPainter2.paintIndicator(
            context,
            centered,
            LevelMeterView.scale(centered.width(), level),
            LevelMeterView.levelColor(theme, level),
            component.isEnabled()
            );
        SkinPainter2.paintIfEnabled(
            context,
            component,
            bounds,
            cornerRadius.intValue()
            );
    }

    private static void paintTrack(
        LevelMeterView component,
        PaintContext2 context,
        Rect rect,
        int radius,
        Theme theme
        ) {
        int level = component.getLevel();
        int trackWidth = LevelMeterView.scale(rect.width(), level);
        // A nonpositive fill width skips both the fill and the critical glow.
        if (trackWidth <= 0) {
            return;
        }

        int x = rect.x();
        int y = rect.y();
        int height = rect.height();
        Rect track = new Rect(x, y, trackWidth, height);
        ArgbColor color = LevelMeterView.levelColor(theme, level);
        context.fillRoundRect(
            track,
            radius,
            color
            );
        // The glow is drawn after the fill, so it tints over the fill as well as around it.
        if (component.isCritical()) {
            paintShadow(
                context,
                track,
                color
                );
        }
    }

    /**
     * The rectangle grows by strokeWidth on each side and is filled with the color at half of
     * shadowAlpha, truncated to 70. A 40 by 8 fill becomes a 44 by 12 glow with radius 6.
     */
    private static void paintShadow(
        PaintContext2 context,
        Rect rect,
        ArgbColor color
        ) {
        ArgbColor shadow = ColorMath2.withAlpha(
            color,
            (int) (shadowAlpha * 0.5)
            );
        int x = rect.x() - strokeWidth;
        int y = rect.y() - strokeWidth;
        int width = rect.width() + strokeWidth * 2;
        int height = rect.height() + strokeWidth * 2;
        context.fillRoundRect(
            new Rect(x, y, width, height),
            Math.max(1, height / 2),
            shadow
            );
    }

    private static void paintHighlight(
        PaintContext2 context,
        Theme theme,
        Rect rect,
        int radius
        ) {
        boolean dark = ColorMath2.isDark(
            theme.get(ThemeTokens.background)
            );
        context.fillRoundRect(
            rect,
            radius,
            ArgbColor.ofArgb(
                255, 255, 255,
                dark ? darkHighlightAlpha : lightHighlightAlpha
                )
            );
    }

    /**
     * Light backgrounds get a darker face by truncating each channel times 0.7, so 200 becomes
     * 140. Dark backgrounds are brightened twice, so 100 becomes 142 and then 202.
     */
    private static ArgbColor scaleColor(ArgbColor color, boolean dark) {
        if (dark) {
            // On dark themes the color is brightened twice instead of darkened.
            return brightenColor(brightenColor(color));
        }
        return ArgbColor.ofRgb(
            (int) (color.redByte() * darkenFactor),
            (int) (color.greenByte() * darkenFactor),
            (int) (color.blueByte() * darkenFactor)
            );
    }

    private static ArgbColor brightenColor(ArgbColor color) {
        int red = color.redByte();
        int green = color.greenByte();
        int blue = color.blueByte();
        // Pure black would stay black under division, so it goes straight to 3 in each channel;
        // the second pass then takes it to 4.
        if (red == 0 && green == 0 && blue == 0) {
            return ArgbColor.ofRgb(3, 3, 3);
        }
        return ArgbColor.ofRgb(
            brightenChannel(red),
            brightenChannel(green),
            brightenChannel(blue)
            );
    }

    private static int brightenChannel(int channel) {
        // Channels of 1 or 2 are raised to 3 before dividing, and results cap at 255. A zero
        // channel stays zero unless all three channels are zero.
        int base = channel > 0 && channel < 3 ? 3 : channel;
        return Math.min(255, (int) (base / darkenFactor));
    }
}
