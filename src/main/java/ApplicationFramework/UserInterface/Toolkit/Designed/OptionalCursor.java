package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/** Identities placed beneath the identity another source gives for a label. */
record OptionalCursor(KeySource outer, String label) implements KeySource {

    @Override
    public SemanticId semanticId(String gesture) {
        return outer.semanticId(label).child(gesture);
    }
}
