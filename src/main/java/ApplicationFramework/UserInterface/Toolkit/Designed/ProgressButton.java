/*
 * Describes a progress button that has exactly one child as its visual, plus an activatable flag
 * and an optional callback. validate requires an accessible name. buildControl builds the control
 * from the child, name and alignment, then adds the callback only when a non-default handler was
 * declared. There is no applyState override, so properties take effect only at build time.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * A button that shows the progress of some work and, when pressed, brings back the window of that
 * work.
 *
 * <p>The single child is the button's visual; the callback is set only when one was declared.
 */
public final class ProgressButton extends ControlDesign<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton> {
	/**
	 * Defaults to true. The value is passed straight to the builder's withActivatable.
	 */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton, Boolean> ACTIVATABLE = Property.define("activatable", ValueType.BOOLEAN, Boolean.TRUE, "Behaviour", "Activatable", "D376: a press brings back the work's window; off for work without one, which leaves the button inert.");
	/**
	 * Sentinel default for HANDLER. buildControl recognises it by identity, so it must be this one
	 * shared instance.
	 */
	private static final ActionHandler NO_CALLBACK = new NoOpHandler();
	/**
	 * Declares the callback as a handler taking ActionHandler with an EmptyRecord payload.
	 */
	private static final ValueType<ActionHandler> CALLBACK_TYPE = ValueType.handler("Progress button callback", ActionHandler.class, EmptyRecord.class);
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton, ActionHandler> HANDLER = Property.define("handler", CALLBACK_TYPE, NO_CALLBACK, "Behaviour", "Callback",
	                                                                                                                          "Java that brings back the window of the work.");
	public static final ProgressButton INSTANCE = new ProgressButton();

	private ProgressButton() {
		// The child range 1 to 1 means exactly one child, used as the button's visual.
		super("progress-button", ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton.class, 1, 1, withCommonProperties(ACTIVATABLE, HANDLER));
	}

	@Override
	protected
	void validate(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton> context) {
		context.require(!context.getName().isBlank(), "name", "progress-button requires an accessible name, which says what a press brings back");
	}

	@Override
	protected
	ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton buildControl(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton> context, List<?> children) {
		// Exactly one child is allowed, so the first copied control is the visual.
		BaseControl visual = copyControls(children).getFirst();
		SemanticId id = context.getId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		ProgressButtonBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton.builder(
			id, name, visual
		);
		builder.withActivatable(context.get(ACTIVATABLE));
		// The default handler means no callback was declared, so the builder keeps its own.
		ActionHandler callback = context.get(HANDLER);
		// The comparison is by reference. An ActionHandler equal to NO_CALLBACK but distinct from
		// it would still be passed to withAction.
		if (callback != NO_CALLBACK) {
			builder.withAction(callback);
		}
		builder.withDefaultFit(alignment);
		return builder.build();
	}
}
