/*
 * Carries an owning context, a list of changed semantics nodes, a node source and a table source
 * together as one object with final references.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.List;

final class SemanticBundle {
    final Context owner;
    final List<SemanticsNode> changes;
    final SemanticNodeSource node;
    final TableSource source;

    SemanticBundle(Context owner, List<SemanticsNode> changes, SemanticNodeSource node, TableSource source) {
        this.owner = owner;
        this.changes = changes;
        this.node = node;
        this.source = source;
    }
}
