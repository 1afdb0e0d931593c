package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Index key of {@link TableSource}: one end of a relationship and its type.
 */
record RelationshipKey(SemanticId id, SemanticRelationshipType type) {
}
