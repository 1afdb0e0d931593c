package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/** One region a frame repainted: the control it belongs to and its rectangle. */
public record DamageRegion(SemanticId id, Rect bounds) {
}
