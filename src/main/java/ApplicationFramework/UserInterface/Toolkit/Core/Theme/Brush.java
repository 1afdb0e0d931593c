package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Check indicator gradients.
 */
public record Brush(
        ColorPair fill,
        ColorPair border,
        ColorPair text,
        ColorPair icon,
        ColorPair focus) {
}
