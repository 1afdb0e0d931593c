/*
 * Orders semantic relationships first by the key of their source id, then by the numeric tag that
 * RelationshipTypeTags gives their type. Two relationships with the same source key and the same
 * type tag compare as equal.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;

import java.util.Comparator;

final class RelationshipComparator implements Comparator<SemanticRelationship> {
	@Override
	public int compare(SemanticRelationship left, SemanticRelationship right) {
		int bySource = left.getSourceId().key().compareTo(right.getSourceId().key());
		if (bySource != 0) {
			return bySource;
		}
		return Integer.compare(RelationshipTypeTags.tagOf(left.getType()),
			RelationshipTypeTags.tagOf(right.getType()));
	}
}
