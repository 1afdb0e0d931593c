package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The four paints a button-like skin resolves for one state: ground, ink, face fill and edge.
 * Painters read them under their own names; each alias returns one of the four components.
 */
record ButtonColors(ArgbColor background, ArgbColor foreground, ArgbColor fill, ArgbColor border) {

    /** Paints with no separate edge; the edge takes the face fill. */
    ButtonColors(ArgbColor background, ArgbColor foreground, ArgbColor fill) {
        this(background, foreground, fill, fill);
    }

    ArgbColor getBackground() { return background; }
    ArgbColor primary() { return background; }
    ArgbColor getPressed() { return background; }
    ArgbColor shadow() { return background; }
    ArgbColor shadowColor() { return background; }
    ArgbColor text() { return background; }

    ArgbColor getForeground() { return foreground; }
    ArgbColor secondary() { return foreground; }
    ArgbColor textColor() { return foreground; }
    ArgbColor highlight() { return foreground; }
    ArgbColor highlightColor() { return foreground; }
    ArgbColor getOverlay() { return foreground; }
    ArgbColor getInnerPaint() { return foreground; }
    ArgbColor accent() { return foreground; }

    ArgbColor getFill() { return fill; }
    ArgbColor fillColor() { return fill; }
    ArgbColor face() { return fill; }
    ArgbColor selection() { return fill; }

    ArgbColor getBorder() { return border; }
    ArgbColor outline() { return border; }
    ArgbColor borderColor() { return border; }
    ArgbColor getStrokePaint() { return border; }
}
