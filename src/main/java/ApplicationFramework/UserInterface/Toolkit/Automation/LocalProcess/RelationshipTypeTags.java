package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;

import java.util.Objects;

/**
 * Wire tags of relationship types: 1 for LABELED_BY up to 5 for OWNS, in declaration order.
 */
final class RelationshipTypeTags {

	private RelationshipTypeTags() {
	}

	static int tagOf(SemanticRelationshipType type) {
		return Objects.requireNonNull(type, "type").getOrdinal() + 1;
	}
}
