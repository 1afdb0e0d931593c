/*
 * Maps a VirtualCellContext to a CompletionRequest that may be absent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Optional;

public interface PointLookup
{
    Optional<CompletionRequest> lookup(VirtualCellContext context);
}
