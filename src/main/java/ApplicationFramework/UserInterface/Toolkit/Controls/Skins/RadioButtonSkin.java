/*
 * Paints a radio button as a rounded track with an inner knob, a focus ring and a label to its
 * right; layout and paint hand everything to a switch painter when SkinStyle supplies one.
 * Otherwise paint builds state flags (focused, pressed, selected, disabled) and resolves a state
 * theme weighted toward hover by the control's weight. It then decides whether that hover
 * transition changes any visible color. The track fill and rim, the knob (only when on), the focus
 * ring and the label are drawn in that order, so each later layer sits on top of the earlier ones.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BeadStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Brush;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class RadioButtonSkin implements ControlPainter<RadioButtonSnapshot> {

    /**
     * Stroke width of the one-pixel outline drawn around a disabled track in paintFill.
     */
    private static final int MIN_STEP  = 1;
    /**
     * The knob is painted only when the track is wider than this, so a track four pixels wide gets
     * no knob.
     */
    static final int PADDING = 4;
    /**
     * Scaled by the hover mix to tint the knob toward white: a mix of 0.5 tints by 0.08, and a
     * full mix tints by 0.16.
     */
    private static final float SHADOW_ALPHA_FACTOR = 0.16F;
    static final int BORDER_WIDTH = 2;
    static final int CORNER_RADIUS = 4;

    public RadioButtonSkin() {

    }

    @Override
    public Size layout(
        RadioButtonSnapshot control,
        LayoutContext context,
        Constraints constraints) {

        // a painter supplied by the skin takes over
        ControlPainter<RadioButtonSnapshot> painting = SkinStyle.forSource(context).getSwitchPainter();
        if(painting != null) {

            // Measuring goes to the same supplied painter that paints, keeping size and drawing
            // consistent.
            return painting.layout(control,context, constraints);
        }

        // default measuring
        return IndicatorPainter2.measureSize(control.getLabel(),
            context,
            constraints);
    }

    @Override
    public void paint(RadioButtonSnapshot control, PaintContext2 context) {

        // a painter supplied by the skin takes over
        ControlPainter<RadioButtonSnapshot> painting = SkinStyle.forSettings(context).getSwitchPainter();
        if(painting != null) {

            painting.paint(control, context);
            return;
        }

        // default logic covers drawing
        Theme theme = context.getTheme().toBuilder();

        Rect bounds = control.getGeometry();
        boolean enabled = control.isEnabled();
        // Gap placed between the track's right edge and the label.
        Integer spacing = theme.get(ThemeTokens.spacing);

        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 measurer = context.getTextMeasurer();

        // The line height serves twice: to place the indicator and to center the text vertically
        // in the bounds.
        int ascent   = measurer.measureLineHeight(font);

        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        int height = bounds.height();
        Rect track = IndicatorPainter2.centerIndicator(bounds,rowHeight,ascent);
        int trackWidth = track.width();
        // Half the track width, so a track 16 pixels wide gets radius 8; clamped at zero for
        // degenerate widths.
        int radius = Math.max(0, trackWidth / 2);

        boolean on = control.isOn();
        float progress = control.getWeight();
        boolean pressed = control.isPressed();
        // the knob sits inside the track
        Rect knob = insetForThumb(track);
        boolean emptyKnob = SkinPainter3.isEmptyBounds(knob);

        // Only an enabled, non-empty knob counts as active; differsVisually compares the knob's
        // bead look only in that case.
        boolean activeKnob = enabled && !emptyKnob;

        ControlStateSet flags = buildStateFlags(control, context, enabled, on, pressed);
        Theme stateTheme = context.resolveStyleWith(flags, ControlState.HOVER, progress);
        // fade is true only when there is hover progress and the hovered style actually looks
        // different. Otherwise mix stays zero and the knob is never tinted.
        boolean fade = !hoverChangesNothing(context, flags, progress, on, activeKnob);
        float mix = fade ? progress : 0.0F;

        Border tone = stateTheme.get(ThemeTokens.gradientSheenAppearance);
        // The track goes down first so the knob and focus ring paint over it.
        paintFill(context, stateTheme, track, radius, tone, enabled, on, fade, progress);

        if(on && trackWidth > PADDING) {

            int knobRadius = Math.max(0, knob.width() / 2);
            ArgbColor knobColor = enabled ? stateTheme.get(ThemeTokens.accent)
                : stateTheme.get(ThemeTokens.disabledForeground);

            // lighten the knob while the hover transition runs
            if(enabled && mix > 0) {

                knobColor = ColorMath2.tintWhite(knobColor,SHADOW_ALPHA_FACTOR * mix);
            }
            paintOverlay(context,stateTheme,knob,knobRadius,tone,knobColor,enabled,mix);
        }

        paintFocusRing(control, context, stateTheme, track, radius);

        // control text
        Bitmap label = context.layoutText(control.getLabel());
        // Summed in long and saturated back to int, so a track near the int range cannot wrap the
        // label position.
        int textX = IndicatorPainter2.toIntSaturated((long)track.x() + track.width() + spacing);
        // Centers the text line in the bounds; when the bounds are shorter than the line height
        // the padding is zero rather than negative.
        int padding = Math.max(0, (height - ascent) / 2);
        int baseline = IndicatorPainter2.toIntSaturated((long)bounds.y() + padding + measurer.measureBaseline(font));
        context.drawBitmap(label,textX,baseline,font,enabled ? stateTheme.get(ThemeTokens.text)
            : stateTheme.get(ThemeTokens.disabledForeground));
    }

    private static void paintFocusRing(
        RadioButtonSnapshot control,
        PaintContext2 context,
        Theme colours,
        Rect track,
        int radius) {

        if(!shouldDrawFocus(control,context)) {

            return;
        }

        // Ring drawing is shared with ErrorStateCheck and follows the track's rounded shape
        // through the same radius.
        ErrorStateCheck.paintFocusRing(context, colours, track, radius);
    }

    static boolean shouldDrawFocus(
        RadioButtonSnapshot control,
        PaintContext2 context) {

        // The decision depends on the context and on both the selected and checked flags.
        return ErrorStateCheck.canPaint(context,control.isSelected(),control.isChecked());
    }

    static ControlStateSet buildStateFlags(
        RadioButtonSnapshot control,
        PaintContext2 context,
        boolean enabled,
        boolean on,
        boolean pressed) {

        // Each with call's result is reassigned, so flags accumulate from the empty set in the
        // order tested.
        ControlStateSet flags = ControlStateSet.NONE;
        // Uses the same test as the focus ring, so the FOCUSED style is resolved exactly when the
        // ring is drawn.
        if(RadioButtonSkin.shouldDrawFocus(control,context)) {

            flags = flags.with(ControlState.FOCUSED);
        }
        if(pressed) {

            flags = flags.with(ControlState.PRESSED);
        }
        if(on) {

            flags = flags.with(ControlState.SELECTED);
        }
        if(!enabled) {

            flags = flags.with(ControlState.DISABLED);
        }
        return flags;
    }

    /**
     * True when there is no hover progress, or when the hovered style paints the same colors as the
     * resting one for the current state.
     */
    private static boolean hoverChangesNothing(
        PaintContext2 context,
        ControlStateSet flags,
        float progress,
        boolean on,
        boolean activeKnob) {

        // Written as a negated comparison so a NaN progress is also treated as no hover.
        if(!(progress > 0.0F)) {

            return true;
        }
        Theme base = context.resolveStyle(flags);
        Theme hovered = context.resolveStyle(flags.with(ControlState.HOVER));
        // The same theme object for both states means nothing can differ, which skips the token
        // comparisons.
        if(base == hovered) {

            return true;
        }
        return !differsVisually(base,hovered,on,activeKnob);
    }

    private static boolean differsVisually(
        Theme base,
        Theme hovered,
        boolean on,
        boolean activeKnob) {

        boolean checkAppearance = PlatformStyle.fromTheme(base).isAccented(base);
        // Which token decides depends on the state. An on, accented, active knob compares bead
        // looks; any other on state compares the accent color. An off accented control compares
        // the check indicator's off colors, and everything else compares the sheen border's shape.
        if(on && checkAppearance && activeKnob) {

            BeadStyle appearanceBase = base.get(ThemeTokens.radioIndicatorAppearance);
            BeadStyle hoveredAppearance = hovered.get(ThemeTokens.radioIndicatorAppearance);
            return !appearanceBase.look().equals(hoveredAppearance.look());
        }
        if(on) {

            return !base.get(ThemeTokens.accent).equals(hovered.get(ThemeTokens.accent));
        }
        if(checkAppearance) {

            Brush baseCheck = base.get(ThemeTokens.checkIndicatorAppearance);
            Brush hoveredCheck = hovered.get(ThemeTokens.checkIndicatorAppearance);
            return !baseCheck.offColors().equals(hoveredCheck.offColors());
        }
        Border baseBorder  = base.get(ThemeTokens.gradientSheenAppearance);
        Border hoveredBorder = hovered.get(ThemeTokens.gradientSheenAppearance);
        AppearanceVariant lookBase   = baseBorder.appearance();
        AppearanceVariant lookHovered = hoveredBorder.appearance();
        return !lookBase.shape().equals(lookHovered.shape());
    }

    static void paintBackground(
        PaintContext2 context,
        Rect track,
        int radius,
        Border tone,
        boolean enabled,
        boolean on,
        float progress) {

        // Unlike paint, this uses the context's own theme and forces fade on, so a positive
        // progress always takes the transition rim path when off.
        paintFill(context,context.getTheme().toBuilder(),track,radius,tone,enabled,on,true,progress);
    }

    /**
     * Paints the track: a disabled fill and outline, or the enabled surface followed by its rim.
     */
    static void paintFill(
        PaintContext2 context,
        Theme colours,
        Rect track,
        int radius,
        Border tone,
        boolean enabled,
        boolean on,
        boolean fade,
        float progress) {

        // A disabled track gets only a fill and outline; no rim is painted.
        if(!enabled) {

            ArgbColor idle = colours.get(ThemeTokens.disabledSurface);
            ArgbColor disabledFg = colours.get(ThemeTokens.disabledForeground);
            context.fillRoundRect(track,radius,idle);
            context.strokeRoundRect(track,radius,disabledFg,MIN_STEP);
            return;
        }

        boolean checkAppearance = PlatformStyle.fromTheme(colours).isAccented(colours);
        if(checkAppearance) {

            // For the accented look an empty track returns before the rim as well as the fill.
            if(SkinPainter3.isEmptyBounds(track)) {

                return;
            }
            Brush card = colours.get(ThemeTokens.checkIndicatorAppearance);
            context.fillRoundRect(track,radius,card.color());
        }
        else {

            SkinPainter3.paintSurfaceWithTokens(context,colours,track,radius,tone);
        }

        // The rim is painted after the surface so it outlines the fill.
        paintThumb(context,colours,track,radius,tone,on,fade,progress,checkAppearance);
    }

    private static void paintThumb(
        PaintContext2 context,
        Theme colours,
        Rect track,
        int radius,
        Border tone,
        boolean on,
        boolean fade,
        float progress,
        boolean checkAppearance) {

        // Accented look: on uses the on colors. A fading off state blends from the off colors to
        // the on colors by progress, and otherwise the off colors are used.
        if(checkAppearance) {

            Brush card = colours.get(ThemeTokens.checkIndicatorAppearance);
            ColorPair onCheck = card.onColors();
            ColorPair offCheck  = card.offColors();
            if(on) {

                SkinPainter3.paintRimAlpha(context,track,radius,onCheck,progress);
                return;
            }
            if(fade) {

                SkinPainter3.paintRimTransition(context,track,radius,offCheck,onCheck,progress);
                return;
            }

            // 'idle'
            SkinPainter3.paintRimAlpha(context,track,radius,offCheck,progress);
            return;
        }

        // Without the accented look, the combined rim appears only for an off control with a
        // visible hover fade; every other case uses the alpha rim.
        if(!on && progress > 0.0F && fade) {

            SkinPainter3.paintCombinedFrameRim(context,track,radius,tone,progress);
            return;
        }

        SkinPainter3.paintFrameRimAlpha(context,track,radius,tone,progress);
    }

    /**
     * The knob: a plain fill when disabled or empty, a filled knob with a highlight for the accented
     * look, otherwise the colored surface.
     */
    static void paintOverlay(
        PaintContext2 context,
        Theme colours,
        Rect knob,
        int radius,
        Border tone,
        ArgbColor color,
        boolean enabled,
        float progress) {

        boolean emptyKnob = SkinPainter3.isEmptyBounds(knob);
        // A disabled or empty knob gets a plain fill in the passed color, with no highlight or
        // surface.
        if(!enabled || emptyKnob) {

            context.fillRoundRect(knob,radius,color);
            return;
        }

        if(PlatformStyle.fromTheme(colours).isAccented(colours)) {

            BeadStyle look = colours.get(ThemeTokens.radioIndicatorAppearance);
            context.fillRoundRect(knob,radius,look.shade(progress));
            int width = knob.width();
            int height = knob.height();
            // The highlight starts a fifth across and about an eighth down; for a 10 by 10 knob
            // that is offset (2, 1) with size 6 by 4. Its size never drops below one pixel.
            int ox = knob.x() + Math.round(width * 0.2F);
            int oy = knob.y() + Math.round(height * 0.12F);
            int cw = Math.max(1,Math.round(width * 0.6F));
            int ch = Math.max(1,Math.round(height * 0.44F));
            context.fillRectangle(new Rect(ox,oy,cw,ch),look.highlight());
            return;
        }

        // The non-accented knob uses the tinted color passed in from paint, so the hover
        // lightening shows here.
        SkinPainter3.paintColorSurface(context,knob,radius,color,tone);
    }

    private static Rect insetForThumb(
        Rect track) {

        // A quarter of the track width, but at least 2, so narrow tracks still leave a visible
        // border around the knob.
        int quarter = track.width() / 4;
        int inset = Math.max(2,quarter);
        return insetRect(track,inset);
    }

    // shrinks the rectangle by inset on every side, never below zero size
    static Rect insetRect(Rect rect, int inset) {

        int x = rect.x() + inset;
        int y = rect.y() + inset;
        // Width and height are clamped at zero; a track 6 wide with inset 4 yields a zero-width
        // knob.
        int width = Math.max(0,rect.width() - inset * 2);
        int height = Math.max(0,rect.height() - inset * 2);
        return new Rect(x,y,width,height);
    }
}
