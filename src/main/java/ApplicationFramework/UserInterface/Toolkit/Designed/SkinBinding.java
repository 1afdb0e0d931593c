package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleControlView;

import java.util.Optional;

/**
 * The Java skin of a toggle button, as a design property holds it; empty until Java
 * supplies one.
 *
 * @param skin the skin, if any
 */
public record SkinBinding(Optional<ControlSkinInstance<ToggleControlView>> skin)
{
    /// The skin, as {@link #skin()}.
    public Optional<ControlSkinInstance<ToggleControlView>> asOptional()
    {
        return this.skin;
    }
}
