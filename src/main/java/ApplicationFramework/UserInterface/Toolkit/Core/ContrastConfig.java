package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The colour effects KDE applies to inactive or disabled content: a contrast effect, an intensity
 * effect and a colour effect, each with its amount, and the colour the colour effect uses.
 */
public record ContrastConfig(TransitionEffect contrastEffect, double contrastAmount, ShadeMode intensityEffect,
        double intensityAmount, ImageEffect colorEffect, double colorAmount, ArgbColor color) {

    /** The colour of a config whose colour effect is {@link ImageEffect#NONE}; never read. */
    public static final ArgbColor NO_COLOR = ArgbColor.ofArgb(0, 0, 0, 0);

    public static final ArgbColor DEFAULT = NO_COLOR;

    /** No effect at all, as when the effect group is switched off. */
    public static final ContrastConfig DISABLED = new ContrastConfig(TransitionEffect.NONE, 0.0, ShadeMode.NONE, 0.0,
            ImageEffect.NONE, 0.0, NO_COLOR);

    public static final ContrastConfig BASIC = DISABLED;
}
