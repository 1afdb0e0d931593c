package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Tab colours for each state.
 */
public record TabFaceAppearance(
        PaintState a,
        PaintState b,
        PaintState c,
        PaintState d,
        PaintState e,
        PaintState f,
        PaintState g,
        PaintState h,
        ArgbColor i,
        ArgbColor j) {
}
