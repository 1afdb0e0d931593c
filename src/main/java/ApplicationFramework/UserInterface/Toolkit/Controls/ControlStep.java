/*
 * Base for steps that each apply one setting to a ControlBuilder and supply an outcome, which is
 * ENABLED_CHECKABLE_PRESENTATION by default.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

abstract class ControlStep {

	abstract ControlBuilder apply(ControlBuilder builder);

	Outcome getDefault() {
		return Command.ENABLED_CHECKABLE_PRESENTATION;
	}
}
