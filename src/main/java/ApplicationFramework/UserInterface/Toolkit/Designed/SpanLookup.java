package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

/** Identities resolved relative to a semantic path. */
record SpanLookup(SemanticPath path) implements KeySource {

    @Override
    public SemanticId semanticId(String gesture) {
        return path.resolve(gesture);
    }
}
