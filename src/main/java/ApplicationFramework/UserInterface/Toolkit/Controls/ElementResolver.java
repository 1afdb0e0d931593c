package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/** Resolves a semantic identifier to an outcome. */
interface ElementResolver {

    /**
     * Maps one semantic identifier to the outcome of acting on it.
     */
    Outcome resolve (SemanticId sidecar);

}
