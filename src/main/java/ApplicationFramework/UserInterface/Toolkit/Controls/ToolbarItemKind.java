/*
 * Closed set of six toolbar item specs, each exposing an owner semantic id and a label.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

public sealed interface ToolbarItemKind permits ChoiceSpec, ImageSpec, TextSpec, CommandSpec, SplitMenuSpec, SeparatorSpec {
	SemanticId owner();

	String label();
}
