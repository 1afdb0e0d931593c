/*
 * Plain holder for a command list, a deferred command list, a RetainedText state and a RasterArena
 * clip. The fields are final, but the lists are stored as given, without copying.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.List;

/**
 * Two command lists together with their associated state and clip.
 */
final class RenderPlan {
    final List<RenderCommand> commands;
    final RetainedText state;
    final RasterArena clip;
    final List<RenderCommand> deferred;

    RenderPlan(
            List<RenderCommand> commands,
            RetainedText state,
            RasterArena clip,
            List<RenderCommand> deferred
    ) {
        this.commands = commands;
        this.state = state;
        this.clip = clip;
        this.deferred = deferred;
    }
}
