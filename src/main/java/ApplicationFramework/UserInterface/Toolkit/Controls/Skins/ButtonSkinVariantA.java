/*
 * Implements every ControlSkin hook either by reading one theme token or by passing its arguments
 * unchanged to a static helper, so the look comes from the theme plus BoxPainter,
 * VirtualItemsSkin, SeriesSkin and ListSkin. The class has no fields, so no hook depends on
 * another having run first. Colour hooks use a small set of tokens: selection for fill and icon,
 * border for text, and accent or disabledForeground for the border. BoxPainter.prefersSolidFill
 * drives both hasFocusRing and drawWithMode, so changing that test changes both the focus ring and
 * the fill mode together.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

/**
 * A ControlSkin that forwards nearly all of its drawing to BoxPainter, VirtualItemsSkin,
 * SeriesSkin and ListSkin. It reports itself as non-interactive.
 */
final class ButtonSkinVariantA extends ControlSkin {
    @Override
    void drawBackground(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled) {
        // Enabled controls get BoxPainter's background; disabled ones get a flat fill of the
        // disabledSurface token, which does not go through BoxPainter at all.
        if (enabled) {
            BoxPainter.paintBackground(canvas, bounds);
        } else {
            canvas.fillRect(bounds, theme.get(ThemeTokens.disabledSurface));
        }
    }

    @Override
    void drawBorder(PaintContext2 canvas, Theme theme, Rect bounds) {
        BoxPainter.paintBorder(canvas, bounds);
    }

    @Override
    void measureContent(TimelineModel source, PaintContext2 canvas, Theme theme, boolean enabled) {
        // Passes all four arguments unchanged to VirtualItemsSkin.paintItems; this override
        // computes and returns nothing itself.
        VirtualItemsSkin.paintItems(source, canvas, theme, enabled);
    }

    @Override
    ArgbColor createPaint(TimelineModel model, Theme theme, long slot, boolean flag) {
        // The colour for a slot comes wholly from VirtualItemsSkin.itemColor; model, slot and flag
        // are not read here.
        return VirtualItemsSkin.itemColor(model, theme, slot, flag);
    }

    @Override
    ArgbColor getFillPaint(Theme theme) {
        return theme.get(ThemeTokens.selection);
    }

    @Override
    Font2 getFont(Theme theme) {
        // The caption font is the base; wrapping it in a FontFamily lets the normal-weight italic
        // face be picked from it, while getLabelFont returns bodyFont without any change of face.
        Font2 base = theme.get(ThemeTokens.captionFont);
        FontFamily family = new FontFamily(base);
        return family.fontFor(FontWeight.NORMAL, FontSlant.ITALIC);
    }

    @Override
    ArgbColor getTextPaint(Theme theme) {
        // Text is coloured with the border token, not the text token.
        return theme.get(ThemeTokens.border);
    }

    @Override
    ArgbColor getBorderPaint(Theme theme, boolean flag) {
        // A true flag gives the accent token and a false flag gives disabledForeground.
        return theme.get(flag ? ThemeTokens.accent : ThemeTokens.disabledForeground);
    }

    @Override
    ArgbColor getIconPaint(Theme theme, boolean enabled) {
        // The enabled argument is ignored, so icons use the same selection token as getFillPaint
        // in every state.
        return theme.get(ThemeTokens.selection);
    }

    @Override
    Font2 getLabelFont(Theme theme) {
        return theme.get(ThemeTokens.bodyFont);
    }

    @Override
    boolean hasFocusRing(Theme theme) {
        // This uses the same test as drawWithMode, so a focus ring is reported exactly when the
        // solid accent fill is chosen.
        return BoxPainter.prefersSolidFill(theme);
    }

    @Override
    void drawText(ChartFacade facade, PaintContext2 canvas, Theme theme, TextSource source, Font2 font,
            Rect bounds) {
        SeriesSkin.paintText(facade, canvas, theme, source, font, bounds);
    }

    @Override
    void fillArea(PaintContext2 canvas, Rect bounds) {
        BoxPainter.paintArea(canvas, bounds);
    }

    @Override
    void fillAreaFlagged(PaintContext2 canvas, Rect bounds, boolean flag) {
        BoxPainter.paintFlaggedArea(canvas, bounds, flag);
    }

    @Override
    void drawIndicator(PaintContext2 canvas, Theme theme, Rect bounds, int radius) {
        // The radius argument is ignored; the indicator is the same BoxPainter border that
        // drawBorder paints.
        BoxPainter.paintBorder(canvas, bounds);
    }

    @Override
    void drawOverlay(PaintContext2 canvas, Theme theme, Rect bounds, ArgbColor paint) {
        BoxPainter.paintOverlay(canvas, bounds, paint);
    }

    @Override
    List<ArgbColor> getLayers(Theme theme) {
        return ListSkin.buildPalette(theme);
    }

    @Override
    void drawStateLayer(TimelineModel source, PaintContext2 canvas, Theme theme, Rect bounds) {
        ListSkin.paintList(source, canvas, theme, bounds);
    }

    @Override
    void drawDecoration(PaintContext2 canvas, Theme theme, Rect bounds, int width) {
        // The width argument is not passed on; ListSkin.paintBorder receives only the canvas,
        // theme and bounds.
        ListSkin.paintBorder(canvas, theme, bounds);
    }

    @Override
    void drawWithMode(PaintContext2 canvas, Theme theme, Rect bounds, int size, ColorPair pair) {
        // When the theme prefers a solid fill, the rounded rect is filled with the accent token
        // and the colour pair is ignored; otherwise the pair is drawn as a gradient with the same
        // corner size.
        if (BoxPainter.prefersSolidFill(theme)) {
            ArgbColor accent = theme.get(ThemeTokens.accent);
            canvas.fillRoundRect(bounds, size, accent);
        } else {
            canvas.fillGradientRoundRect(bounds, size, pair);
        }
    }

    @Override
    boolean isInteractive() {
        return false;
    }
}
