/*
 * Unpacks a SeparatorSpec, rejecting null, so ToolbarSeparator's constructor can pass the spec's
 * owner id and label to super().
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

final class SeparatorParts {
	final SeparatorSpec specification;
	final SemanticId owner;
	final String label;

	SeparatorParts(SeparatorSpec specification) {
		this.specification = java.util.Objects.requireNonNull(specification, "specification");
		this.owner = this.specification.owner();
		this.label = this.specification.label();
	}
}
