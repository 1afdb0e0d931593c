/*
 * Orders semantic roles by comparing their keys with compareTo, so roles with equal keys compare
 * as equal.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Comparator;

final class SemanticRoleComparator implements Comparator<SemanticRole> {
	@Override
	public int compare(SemanticRole left, SemanticRole right) {
		return left.key().compareTo(right.key());
	}
}
