package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewportSkinView;

import java.util.Optional;

/**
 * The Java skin of a scroll viewport, as a design property holds it; empty until Java
 * supplies one.
 *
 * @param skin the skin, if any
 */
public record ScrollViewportSkinInstance(Optional<ControlSkinInstance<ScrollViewportSkinView>> skin)
{
    /// The skin, as {@link #skin()}.
    public Optional<ControlSkinInstance<ScrollViewportSkinView>> getOptional()
    {
        return this.skin;
    }
}
