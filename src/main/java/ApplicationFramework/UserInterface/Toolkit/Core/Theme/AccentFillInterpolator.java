/*
 * Produces an intermediate AccentFillAppearance between two others by pairing each colour slot of
 * the start with the same slot of the end, blending the pair, and handing the blended colours to a
 * new appearance in constructor order. Progress at or below zero, or NaN, returns the start object
 * itself, and progress at or above one returns the end object itself. Only progress strictly
 * between the two builds a new appearance.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Blends a AccentFillAppearance one colour at a time through ColorInterpolator, so each of the thirteen
 * colours moves by the same progress.
 */
public final class AccentFillInterpolator
    implements ValueInterpolator<AccentFillAppearance>
{
    /**
     * Single shared instance; the class keeps no state, so one object can serve every caller.
     */
    public static final AccentFillInterpolator INSTANCE =
        new AccentFillInterpolator();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private AccentFillInterpolator()
    {
    }


    @Override
    public boolean canInterpolate(AccentFillAppearance from,
                                  AccentFillAppearance to)
    {
        // Any pair is accepted, including two differing appearances; neither argument is checked
        // for null.
        return true;
    }


    @Override
    public AccentFillAppearance interpolate(AccentFillAppearance from,
                                     AccentFillAppearance to,
                                     float progress)
    {
        // The comparison is negated so that NaN, which fails every comparison, falls back to the
        // start value along with zero and negative progress; for example both 0.0 and -0.3 return
        // from unchanged.
        if (!(progress > 0.0f)) return from;
        if (progress >= 1.0f) return to;

        // From here progress lies strictly between 0 and 1, so ColorInterpolator's own end-point
        // checks never fire and only its equal-colour shortcut can; at 0.5 every slot lands
        // halfway between its two colours.
        ArgbColor background =
            ColorInterpolator.INSTANCE
                .interpolate(from.rest(), to.rest(), progress);
        ArgbColor backgroundHover =
            ColorInterpolator.INSTANCE
                .interpolate(from.hover(), to.hover(), progress);
        ArgbColor backgroundPressed =
            ColorInterpolator.INSTANCE
                .interpolate(from.pressed(), to.pressed(), progress);
        ArgbColor disabledBackground =
            ColorInterpolator.INSTANCE
                .interpolate(from.disabled(), to.disabled(), progress);
        ArgbColor foreground =
            ColorInterpolator.INSTANCE
                .interpolate(from.ink(), to.ink(), progress);
        ArgbColor disabledForeground =
            ColorInterpolator.INSTANCE
                .interpolate(from.pressedInk(), to.pressedInk(), progress);
        ArgbColor border =
            ColorInterpolator.INSTANCE
                .interpolate(from.disabledInk(), to.disabledInk(), progress);
        ArgbColor borderHover =
            ColorInterpolator.INSTANCE
                .interpolate(from.text(), to.text(), progress);
        ArgbColor borderPressed =
            ColorInterpolator.INSTANCE
                .interpolate(from.hoverText(), to.hoverText(), progress);
        ArgbColor focus =
            ColorInterpolator.INSTANCE
                .interpolate(from.pressedText(), to.pressedText(), progress);
        ArgbColor binder =
            ColorInterpolator.INSTANCE
                .interpolate(from.disabledText(), to.disabledText(), progress);
        ArgbColor rest =
            ColorInterpolator.INSTANCE
                .interpolate(from.selectionGround(), to.selectionGround(), progress);
        ArgbColor mclick =
            ColorInterpolator.INSTANCE
                .interpolate(from.selectionInk(), to.selectionInk(), progress);

        // Argument order must match the AccentFillAppearance constructor; componentN goes to position N,
        // and swapping two would silently blend into the wrong slot.
        return new AccentFillAppearance(background, backgroundHover,
                                 backgroundPressed, disabledBackground,
                                 foreground, disabledForeground, border,
                                 borderHover, borderPressed, focus, binder,
                                 rest, mclick);
    }
}
