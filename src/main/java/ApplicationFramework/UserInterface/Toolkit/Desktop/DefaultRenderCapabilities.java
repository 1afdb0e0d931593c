package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCapabilities;

/** The render capabilities of a backend that adds nothing to the standard ones. */
final class DefaultRenderCapabilities implements RenderCapabilities {
    static final DefaultRenderCapabilities STANDARD = new DefaultRenderCapabilities();

    private DefaultRenderCapabilities() {
    }
}
