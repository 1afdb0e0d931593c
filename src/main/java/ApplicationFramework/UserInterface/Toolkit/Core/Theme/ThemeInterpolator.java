/*
 * Animates between two Border values by interpolating each color leaf on its own and rebuilding a
 * Border from the results. canInterpolate uses MaterialMixer.sameKind to check exactly the color
 * pairs that interpolate later passes to mixPair: surface, accent, backdrop and stroke of both
 * variants, plus the background. The single colors, the stroke color and the overlay, are not
 * checked and always go through ColorInterpolator. The class holds no state, so one shared
 * instance serves every caller.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Interpolates {@link Border} leaf by leaf: color pairs through {@link MaterialMixer}
 * and single colors through {@link ColorInterpolator}.
 */
public final class ThemeInterpolator implements ValueInterpolator<Border>
{
    public static final ThemeInterpolator INSTANCE = new ThemeInterpolator();

    /**
     * DEFAULT is an alias of INSTANCE and refers to the same object.
     */
    public static final ThemeInterpolator DEFAULT = INSTANCE;

    private ThemeInterpolator() { }

    @Override
    public boolean canInterpolate(Border from, Border to)
    {
        AppearanceVariant fromBorder = from.border(), toBorder = to.border(), fromButton = from.button(), toButton = to.button();
        // The overlay color is not part of this check.
        boolean same = MaterialMixer.sameKind(from.background(), to.background());
        return surfaceEquals(fromBorder, toBorder) && surfaceEquals(fromButton, toButton) && same;
    }

    @Override
    public Border interpolate(Border from, Border to, float f)
    {
        // A fraction at or below 0, or NaN since every comparison with it is false, returns from
        // itself; at or above 1 it returns to itself, so the end points give back the given
        // objects without mixing.
        if (f > 0.0F)
        {
            if (f >= 1.0F)
            {
                return to;
            }

            AppearanceVariant border = lerpSurface(from.border(), to.border(), f);
            AppearanceVariant button = lerpSurface(from.button(), to.button(), f);
            ColorPair background = MaterialMixer.mixPair(from.background(), to.background(), f);
            ArgbColor overlay = lerpColor(from.overlay(), to.overlay(), f);
            return new Border(border, button, background, overlay);
        }
        else
        {
            return from;
        }
    }

    /**
     * The four pairs and the single stroke color are mixed independently at the same fraction f.
     */
    private static AppearanceVariant lerpSurface(AppearanceVariant from, AppearanceVariant to, float f)
    {
        ColorPair surface = MaterialMixer.mixPair(from.surface(), to.surface(), f);
        ColorPair accent = MaterialMixer.mixPair(from.accent(), to.accent(), f);
        ColorPair backdrop = MaterialMixer.mixPair(from.backdrop(), to.backdrop(), f);
        ArgbColor strokeColor = lerpColor(from.strokeColor(), to.strokeColor(), f);
        ColorPair stroke = MaterialMixer.mixPair(from.stroke(), to.stroke(), f);
        return new AppearanceVariant(surface, accent, backdrop, strokeColor, stroke);
    }

    private static ArgbColor lerpColor(ArgbColor from, ArgbColor to, float f)
    {
        return ColorInterpolator.INSTANCE.interpolate(from, to, f);
    }

    /** True when every color pair of the two surfaces matches by {@link MaterialMixer#sameKind}; the stroke color is not compared. */
    private static boolean surfaceEquals(AppearanceVariant from, AppearanceVariant to)
    {
        ColorPair fromSurface = from.surface(), toSurface = to.surface();
        ColorPair fromAccent = from.accent(), toAccent = to.accent();
        ColorPair fromBackdrop = from.backdrop(), toBackdrop = to.backdrop();
        ColorPair fromStroke = from.stroke(), toStroke = to.stroke();
        boolean same = MaterialMixer.sameKind(fromSurface, toSurface) && MaterialMixer.sameKind(fromAccent, toAccent)
                && MaterialMixer.sameKind(fromBackdrop, toBackdrop) && MaterialMixer.sameKind(fromStroke, toStroke);
        return same;
    }
}
