/*
 * Gathers the mutable state of one build: the catalogues, the ids and semantic ids seen so far,
 * the commands in build order, a nesting count and a frozen flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** State shared across one build. */
final class BuildState {

    final Map<String, TextCatalogue> catalogues;

    final Set<String> ids = new LinkedHashSet<>();

    final HashSet<SemanticId> semanticIds = new HashSet<>();

    /** The commands built so far, in order. */
    final List<Command> commands = new ArrayList<>();

    int nesting;

    boolean frozen;

    BuildState(Map<String, TextCatalogue> catalogues) {
        // Map.copyOf takes an unmodifiable snapshot, so later changes to the caller's map do not
        // reach the build, and a null key or value throws.
        this.catalogues = Map.copyOf(catalogues);
    }
}
