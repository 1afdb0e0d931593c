package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

/**
 * A semantic snapshot of one view instance at one revision: its nodes in order and the
 * relationships between them. Node identities must be unique, and every relationship must join
 * nodes of this snapshot; otherwise the constructor throws IllegalArgumentException.
 */
public final class Dispatcher {
    private final SemanticBundle bundle;
    private final long revision;

    public Dispatcher(Context context, long revision, List<SemanticsNode> nodes,
            List<SemanticRelationship> relationships) {
        Objects.requireNonNull(context, "context");
        List<SemanticsNode> ownNodes = List.copyOf(Objects.requireNonNull(nodes, "nodes"));
        SemanticNodeSource index = new SemanticNodeSource(ownNodes);
        TableSource graph = TableSource.build(relationships, index.ids());
        this.bundle = new SemanticBundle(context, ownNodes, index, graph);
        this.revision = revision;
    }

    /**
     * Builds a snapshot, or returns previous when it holds the same context, revision, nodes and
     * relationships, so an unchanged projection keeps its identity.
     */
    public static Dispatcher create(Context context, long revision, List<SemanticsNode> nodes,
            List<SemanticRelationship> relationships, Dispatcher previous) {
        if (previous != null && previous.revision == revision && previous.context().equals(context)
                && previous.nodes().equals(nodes) && previous.relationships().equals(relationships)) {
            return previous;
        }
        return new Dispatcher(context, revision, nodes, relationships);
    }

    /**
     * The nodes and relationships of previous, carried over unchanged to revision when nothing
     * asked for a new projection.
     */
    public static Dispatcher carriedForward(long revision, Dispatcher previous) {
        Dispatcher tree = Objects.requireNonNull(previous, "previous");
        return create(tree.context(), revision, tree.nodes(), tree.relationships(), tree);
    }

    public static Dispatcher of(Context context, long revision, List<SemanticsNode> nodes,
            List<SemanticRelationship> relationships, Dispatcher previous) {
        return create(context, revision, nodes, relationships, previous);
    }

    public Context context() {
        return bundle.owner;
    }

    public Context getViewInstanceId() {
        return context();
    }

    public long revision() {
        return revision;
    }

    public long getRevision() {
        return revision;
    }

    /**
     * The cursor of this snapshot, for waiting on the next one.
     */
    public WaitRequest getCursor() {
        return new WaitRequest(context(), revision);
    }

    public List<SemanticsNode> nodes() {
        return bundle.changes;
    }

    public List<SemanticsNode> getNodes() {
        return nodes();
    }

    public List<SemanticRelationship> relationships() {
        return bundle.source.relationships();
    }

    public List<SemanticRelationship> getRelationships() {
        return relationships();
    }

    public List<SemanticRelationship> metadata() {
        return relationships();
    }

    public Optional<SemanticsNode> findNode(SemanticId id) {
        return bundle.node.find(Objects.requireNonNull(id, "id"));
    }

    /**
     * The node with this identity, which the snapshot must hold.
     */
    public SemanticsNode nodeFor(SemanticId id) {
        return findNode(id).orElseThrow(() -> new NoSuchElementException("no semantic node " + id));
    }
}
