/*
 * Describes a split button: a main part that runs either an application command or a Java
 * callback, plus a menu part with a Java-supplied menu. validate enforces an action, a caption or
 * name, and a real menu for authored designs; buildSplitButton configures the builder; applyState
 * pushes caption and menu-name changes to a live control. The sample menu and the no-op callback
 * are compared by identity to detect values Java has not supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckMenuSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitButtonControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * Build-time definition of {@link SplitButtonControl}.
 */
public final class SplitButton extends ControlDesign {

	/** Main part's caption. */
	public static final Property<SplitButtonControl, TextValue> textKey =
		Property.create("text", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text",
			"The main part's caption.");

	/** Command the main part invokes; the Java callback is used while it is empty. */
	public static final Property<SplitButtonControl, String> actionKey =
		Property.create("action", ValueType.COMMAND, "", "Behaviour", "Action",
			"Application command the main part invokes.");

	/** Primary styling for the window's primary action. */
	public static final Property<SplitButtonControl, Boolean> primaryKey =
		Property.create("primary", ValueType.BOOLEAN, Boolean.FALSE, "Appearance", "Primary",
			"The window's primary action, in the theme's primary-button look.");

	/** Accessible name of the menu part. */
	public static final Property<SplitButtonControl, TextValue> menuNameKey =
		Property.create("menu-name", ValueType.COLOR, Defaults.EMPTY, "Accessibility",
			"Menu button name",
			"What a screen reader calls the part that opens the menu; More options while empty.");

	/**
	 * Preview menu; validate rejects authored designs whose menu is still this exact object.
	 */
	private static final ContextMenuSpecification sampleMenu = createSampleMenu();
	private static final ValueType<ContextMenuSpecification> menuType =
		ValueType.javaOnly("split button menu", ContextMenuSpecification.class);
	/** Menu shown by the dropdown part. */
	public static final Property<SplitButtonControl, ContextMenuSpecification> menuKey =
		Property.create("menu", menuType, sampleMenu, "Behaviour", "Menu",
			"Java-owned menu; preview uses a sample until supplied.");

	/**
	 * Shared no-op callback; validate treats this instance as no callback.
	 */
	private static final ActionHandler noOpHandler = new NoOpSplitButtonCallback();
	private static final ValueType<ActionHandler> handlerType =
		ValueType.handler("Split button callback", ActionHandler.class, EmptyRecord.class);
	/** Callback for the main part invocation. */
	public static final Property<SplitButtonControl, ActionHandler> handlerKey =
		Property.create("handler", handlerType, noOpHandler, "Behaviour", "Callback",
			"Java-owned value callback.");

	/** Singleton design. */
	public static final SplitButton INSTANCE = new SplitButton();

	private SplitButton() {
		super("split-button", SplitButtonControl.class, 0, 0,
			withCommonProperties(textKey, actionKey, handlerKey, primaryKey, menuNameKey, menuKey));
	}

	/**
	 * Builds a one-item menu holding an unchecked check entry, for preview only.
	 */
	private static ContextMenuSpecification createSampleMenu() {
		List entries = List.of(CheckMenuSpec.create(
			SemanticPath.parse("designed.splitButton").resolve("sample"), "Sample", "Sample",
			new MenuCheckState(false)));
		PopupId id = new PopupId("designed.splitButton.sample");
		return new ContextMenuSpecification(id, entries);
	}

	@Override
	protected void validate(BuildContext context) {
		// An empty action string means no command; a blank but non-empty one counts as a command
		// here.
		boolean command = !((String) context.get(actionKey)).isEmpty();
		ActionHandler callback = (ActionHandler) context.get(handlerKey);
		boolean authored = context.isRequired();
		// Either a command or a non-default callback satisfies the action rule: action "save" with
		// the no-op passes, as does an empty action with a Java callback.
		boolean hasAction = command || callback != noOpHandler;
		context.require(!authored || hasAction, "action",
			"a split button requires a command slot or Java callback");
		String text = context.getString(textKey);
		// This rule applies whether or not the design is authored: empty name and empty text fail,
		// and either one non-empty passes.
		context.require(!context.getName().isEmpty() || !text.isEmpty(), "text",
			"a split button needs a caption or a name");
		boolean explicitMenu = context.get(menuKey) != sampleMenu;
		context.require(!authored || explicitMenu, "menu",
			"a split button needs its menu from Java");
	}

	protected SplitButtonControl buildSplitButton(BuildContext<SplitButtonControl> context,
			List<?> children) {
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		String text = context.getString(textKey);
		// An empty name falls back to the caption, so the builder gets the text as its name when
		// no name was set.
		SplitButtonBuilder builder = SplitButtonControl.builder(semanticId,
			name.isEmpty() ? text : name, context.get(menuKey));
		builder.setText(TextSource.of(text));
		// Command and callback are exclusive: a non-empty action sets only the command and ignores
		// the handler, while an empty one sets the handler, possibly the no-op.
		if (context.get(actionKey).isEmpty()) {
			ActionHandler callback = context.get(handlerKey);
			builder.setHandler(callback);
		} else {
			Command command = context.getCommand(actionKey);
			builder.setCommand(command);
		}
		builder.setPrimary(context.get(primaryKey));
		String menuName = context.getString(menuNameKey);
		// A blank menu name leaves the builder default.
		if (!menuName.isBlank()) {
			builder.setMenuName(menuName);
		}
		builder.setAlignment(context.getAlignment());
		return builder.build();
	}

	protected void applyState(SplitButtonControl control, BoundNode<SplitButtonControl> state) {
		UiBatch batch = state.batch();
		if (state.has(textKey)) {
			TextSource text = TextSource.of(state.getString(textKey));
			// The caption goes to the control's inner main button, not to the split control
			// itself.
			control.getButton().setText(batch, text);
		}
		if (state.has(menuNameKey)) {
			String menuName = state.getString(menuNameKey);
			// A blank menu name becomes More options, matching the property description.
			control.setMenuButtonName(batch, menuName.isBlank() ? "More options" : menuName);
		}
	}

	/**
	 * Raw-typed bridge casting to SplitButtonControl.
	 */
	@Override
	protected void applyState(Object control, BoundNode state) {
		applyState((SplitButtonControl) control, state);
	}

	@Override
	protected Object build(BuildContext context, List children) {
		return buildSplitButton(context, children);
	}
}
