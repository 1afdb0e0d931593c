package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/** Identities authored under a fixed prefix; an empty prefix gives each key as it is written. */
record LiteralKeySource(String prefix) implements KeySource {

    @Override
    public SemanticId semanticId(String gesture) {
        return prefix.isEmpty() ? SemanticId.of(gesture) : SemanticId.of(prefix).child(gesture);
    }
}
