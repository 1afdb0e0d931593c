/*
 * Describes a status bar that wraps one child control, requires a non-blank accessible name and
 * passes the context's alignment to the builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * Build-time definition of {@link ApplicationFramework.UserInterface.Toolkit.Controls.StatusBar}.
 */
public final class StatusBar extends ControlDesign {

	/** Singleton design. */
	public static final StatusBar INSTANCE = new StatusBar();

	private StatusBar() {
		super("status-bar", ApplicationFramework.UserInterface.Toolkit.Controls.StatusBar.class, 1, 1,
			withCommonProperties());
	}

	@Override
	protected void validate(BuildContext context) {
		// Whitespace-only names fail as well as empty ones.
		context.require(!context.getName().isBlank(), "name", "status-bar requires an accessible name");
	}

	protected ApplicationFramework.UserInterface.Toolkit.Controls.StatusBar
		buildStatusBar(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.StatusBar> context,
			List<?> children) {
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		// The variable named padding holds the context's alignment value and is passed to
		// setAlignment.
		Alignment padding = context.getAlignment();
		StatusBarBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.StatusBar
			.builder(semanticId, name, (BaseControl) children.getFirst());
		builder.setAlignment(padding);
		return builder.build();
	}

	/**
	 * Raw-typed entry point delegating to buildStatusBar.
	 */
	@Override
	protected Object build(BuildContext context, List children) {
		return buildStatusBar(context, children);
	}
}
