package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Common base for the built-in alternate skins that delegate
 * {@link #buildFill} and {@link #getScale} to {@link ButtonSkin6},
 * use the button corner radius as spacing, and paint no edge by
 * default.
 */
abstract class AbstractSkin extends ControlSkin3 {

    /**
     * Only non-container controls go to ButtonSkin6. The container flag is not forwarded there.
     */
    @Override
    ArgbColor buildFill(PaintContext2 canvas, Rect bounds, ControlStateSet states,
            boolean container, boolean disabled, boolean clicked, boolean scrolling,
            float progress) {
        // Container hosts use the default background; others use ButtonSkin6.
        if (container) {
            // The literal true here always equals the container flag, because this branch runs
            // only when it is set.
            return BaseButtonSkin.computeBackground(canvas, bounds, states,
                    true, disabled, clicked, scrolling, progress);
        }
        return ButtonSkin6.buildFill(canvas, bounds, states, disabled, clicked, scrolling, progress);
    }

    @Override
    float getScale(Theme theme, boolean focused, boolean pressed) {
        // A value below 1.0 makes ControlRenderer wrap the paint in an alpha composite.
        return ButtonSkin6.getScale(theme, focused, pressed);
    }

    /** Uses the theme's button corner radius as spacing. */
    @Override
    int getSpacing(Theme theme) {
        // This replaces the base class's cornerRadius. Skins without a paintEdge override
        // (HandleSkin, RadioSkin) also inherit the no-op edge below.
        return theme.get(ThemeTokens.buttonCornerRadius);
    }

    /** Paints nothing for the edge pass. */
    @Override
    void paintEdge(PaintContext2 canvas, Theme theme, Rect bounds,
            int padding, boolean hovered) {
        // no-op
    }
}
