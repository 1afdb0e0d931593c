/*
 * A UnaryOperator over SemanticsNode whose apply hands back the very instance it receives, so a
 * null argument also comes back as null.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.function.UnaryOperator;

/** Returns the node unchanged. */
final class IdentityOperator implements UnaryOperator<SemanticsNode> {

	@Override
	public SemanticsNode apply(SemanticsNode node) {
		return node;
	}
}
