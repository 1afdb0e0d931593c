package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The highlight and focus paints a toggle button resolves for its state; {@code secondary}
 * may be null where a skin has no focus paint of its own.
 */
record TogglePaints(ArgbColor primary, ArgbColor secondary) {
}
