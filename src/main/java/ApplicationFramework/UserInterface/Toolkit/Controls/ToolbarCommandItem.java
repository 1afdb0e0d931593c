package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/// A toolbar item that presents and invokes an [Command].
///
/// Its content is text, an image, or an image with a badge, chosen by the specification it is
/// built from. Pointer, keyboard and semantic activation invoke the command only while the
/// item is available.
public final class ToolbarCommandItem extends OwnedToolbarItem implements TimedTransitionControl
{
	/// Builds the item's style schema.
	private static ItemSchema buildStyle()
	{
		// disabledForeground is the only token whose rule names DISABLED in its first set; the
		// other tokens name it in their second set, and text is the only one that leaves PRESSED
		// out.
		final StyleSheetBuilder builder = ItemSchema.builder();

		builder.addState(ControlState.FOCUSED);
		builder.addState(ControlState.HOVER);
		builder.addState(ControlState.PRESSED);
		builder.addState(ControlState.DISABLED);

		builder.addToken(ThemeTokens.border);
		builder.addToken(ThemeTokens.busySurface);
		builder.addToken(ThemeTokens.text);
		builder.addToken(ThemeTokens.busyForeground);
		builder.addToken(ThemeTokens.disabledForeground);
		builder.addToken(ThemeTokens.focus);

		final ControlStateSet pressedDisabled =
			ControlStateSet.of(ControlState.PRESSED, ControlState.DISABLED);
		final ControlStateSet disabled = ControlStateSet.of(ControlState.DISABLED);

		builder.addRule(ThemeTokens.border, ControlStateSet.NONE, pressedDisabled);
		builder.addRule(ThemeTokens.busySurface, ControlStateSet.NONE, pressedDisabled);
		builder.addRule(ThemeTokens.text, ControlStateSet.NONE, disabled);
		builder.addRule(ThemeTokens.busyForeground, ControlStateSet.NONE, pressedDisabled);
		builder.addRule(ThemeTokens.disabledForeground, disabled, ControlStateSet.NONE);
		builder.addRule(ThemeTokens.focus, ControlStateSet.NONE, pressedDisabled);

		return builder.build();
	}

	/// Returns the item type for [ToolbarCommandItem].
	@Override
	protected SkinFamily<?> getSkinFamily()
	{
		return itemType;
	}

	/**
	 * The pressed flag is both painted and published as the semantics pressed property, so a press
	 * change invalidates paint and semantics together.
	 */
	private static final Outcome pressedState =
		Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
	private static final ItemSchema style = buildStyle();

	/// The item type for [ToolbarCommandItem].
	public static final SkinFamily<ToolbarItemPresenter> itemType =
		new SkinFamily<>("toolbarCommandItem", ToolbarCommandItem.class, ToolbarItemPresenter.class,
			ToolbarItemPresenter::new, ToolbarCommandItem.style);
	/**
	 * Every semantics node this item builds advertises these two actions, whatever the command's
	 * state.
	 */
	private static final Set<SemanticRole> commandSemantics =
		Set.<SemanticRole>of(SemanticRole.ACTIVATE, SemanticRole.FOCUS);

	private final ToolbarItemKind specification;
	private final Command command;
	private final ToolbarItemContent behavior;
	private final TransitionController interaction = new TransitionController(this, this);
	private final CommandStateQuery labelFormatter;
	private SplitMenuItemNode menuPart;
	private boolean pressed;

	/**
	 * The parts are parsed before the superclass constructor runs, so the semantic id and label
	 * come from the same specification as the command and content. Unsupported specification types
	 * throw IllegalArgumentException.
	 */
	ToolbarCommandItem(final ToolbarItemKind spec, final Alignment align)
	{
		this(new ToolbarCommandParts(spec), align);
	}

	private ToolbarCommandItem(final ToolbarCommandParts assembly, final Alignment align)
	{
		super(assembly.semantics, assembly.label, align);
		this.specification = assembly.spec;
		this.command = assembly.command;
		this.behavior = assembly.behavior;
		this.labelFormatter = new CommandStateQuery(this.command);
		// A specification without a declared tooltip leaves the inherited tooltip untouched.
		if (assembly.decoration != null)
		{
			this.setTooltip(assembly.decoration);
		}
	}

	/// Returns the item's specification.
	public ToolbarItemKind getSpecification()
	{
		return this.specification;
	}

	/// Supplies the current label text.
	public TextSource getText()
	{
		return this.behavior.getText();
	}

	/// The item's command.
	public Command getCommand()
	{
		return this.command;
	}

	/// Measures the current content's row.
	Size measureCore(final LayoutContext context, final Constraints constraints)
	{
		final LayoutContext requiredContext = Objects.requireNonNull(context, "context");
		final Constraints requiredConstraints = Objects.requireNonNull(constraints, "constraints");

		return this.behavior.measure(requiredContext, requiredConstraints);
	}

	/// Returns whether the content responds to activation.
	boolean isContentInteractive()
	{
		return this.behavior.isInteractive();
	}

	/// Paints the current content.
	void paintLabel(final PaintContext2 context, final ArgbColor foreground)
	{
		final PaintContext2 requiredContext = Objects.requireNonNull(context, "context");
		final ArgbColor requiredForeground = Objects.requireNonNull(foreground, "foreground");

		this.behavior.draw(this, requiredContext, requiredForeground);
	}

	/// The command's current state.
	CommandState getCommandState()
	{
		this.assertHostAccess();

		return this.getCommand().getState();
	}

	/// Whether the item is currently pressed.
	boolean isItemPressed()
	{
		this.assertHostAccess();

		return this.pressed;
	}

	/// [ControlPointerShape#ACTIONABLE] for a command button.
	@Override
	public ControlPointerShape getSemanticRole()
	{
		return ControlPointerShape.ACTIONABLE;
	}

	/// Whether the command can start.
	@Override
	protected boolean canRender()
	{
		return this.getCommand().canStart();
	}

	/// `true` while the command is checked.
	@Override
	protected boolean isFocusable()
	{
		return this.getCommand().isChecked();
	}

	/// `true` while the command is checked.
	@Override
	protected boolean isTabStop()
	{
		return this.getCommand().isChecked();
	}

	/// Attaches the command to the host.
	@Override
	protected void onMount()
	{
		this.requireHost().bindCommand(this.getCommand());
	}

	/// Refreshes the item's transition.
	@Override
	protected Outcome onHoverAt(final int viewX, final int viewY)
	{
		return this.interaction.refresh();
	}

	/// Settles the item's transition.
	@Override
	protected Outcome onPointerHeldAt(final int viewX, final int viewY, final boolean inside)
	{
		return this.interaction.setDesired(inside);
	}

	/// The effective tooltip, resolved from the declared one by the command's state query.
	@Override
	Choice baseTooltip()
	{
		final Choice declared = this.getTooltip();

		return this.labelFormatter.resolveOr(declared);
	}

	/// The tooltip text the command's state query supplies.
	@Override
	protected Optional<String> ownTooltipText()
	{
		return this.labelFormatter.getDescription();
	}

	/// Whether the command's presentation marks it unavailable.
	@Override
	boolean isUnavailable()
	{
		return !this.command.getPresentationData().isAvailable();
	}

	/// Deactivates the transition.
	@Override
	protected Outcome onHoverEnd()
	{
		return this.interaction.deactivate();
	}

	/// The current transition progress.
	float getProgress()
	{
		return this.interaction.getProgress();
	}

	/// Advances the transition to the given time.
	@Override
	public Outcome seekTo(final long time)
	{
		return this.interaction.advance(time);
	}

	/// Whether the transition is still moving.
	@Override
	public boolean isAnimating()
	{
		return this.interaction.isAnimating();
	}

	@Override
	public Outcome finishAnimation()
	{
		return this.interaction.finish();
	}

	/// Presses while the item is available.
	@Override
	protected Outcome onPointerMoved(final int viewX, final int viewY)
	{
		// No press is recorded while unavailable, so the matching release finds pressed false and
		// returns NONE without invoking.
		if (!this.isAvailable())
		{
			return Outcome.NONE;
		}

		this.pressed = true;

		return ToolbarCommandItem.pressedState;
	}

	/// A released press inside the bounds dispatches the command recording a `pointer`
	/// origin; leaving the bounds cancels the gesture.
	@Override
	protected Outcome onPointerDragged(final int viewX, final int viewY, final boolean inside)
	{
		return this.release(inside, Modifiers.none());
	}

	@Override
	protected Outcome onPointerDragWithFlag(final PointerEvent input, final boolean inside)
	{
		return this.release(inside, Objects.requireNonNull(input, "input").getModifiers());
	}

	/**
	 * Shared by both pointer-release paths. Availability is checked again at release, so a command
	 * that became unavailable during the press is not invoked. A release that cleared a press
	 * reports pressedState even when the command was not invoked or refused, because the flag
	 * itself changed.
	 */
	private Outcome release(final boolean inside, final Modifiers modifiers)
	{
		if (!this.pressed)
		{
			return Outcome.NONE;
		}

		this.pressed = false;
		if (inside && this.isAvailable())
		{
			this.invoke("pointer", modifiers);
		}

		return ToolbarCommandItem.pressedState;
	}

	@Override
	protected Outcome onPopupRelease()
	{
		// Clears the press without invoking the command.
		if (!this.pressed)
		{
			return Outcome.NONE;
		}

		this.pressed = false;

		return ToolbarCommandItem.pressedState;
	}

	/// Activates an available command, recording a `keyboard` origin.
	@Override
	protected ActionResult onKeyEnter(final UnmodifiedControlKey key, final InputEvent event)
	{
		return this.keyboardResult();
	}

	/// Opens the owned menu part when it is available; otherwise the default handling applies.
	@Override
	protected ActionResult onKeyDown(final InputEvent event)
	{
		// With no menu part, or one that is unavailable, the key falls through to the superclass
		// handling.
		if (this.menuPart != null && this.menuPart.isAvailable())
		{
			return ActionResult.of(this.menuPart.openMenu());
		}

		return super.onKeyDown(event);
	}

	/// Takes ownership of the split chevron's [SplitMenuItemNode]; allowed only once.
	void setMenuPart(final SplitMenuItemNode value)
	{
		// Only one call may succeed; a second throws even if the value is the same node, and null
		// is rejected.
		if (this.menuPart != null)
		{
			throw new IllegalStateException("toolbar command already has a menu part");
		}

		this.menuPart = Objects.requireNonNull(value, "value");
	}

	/// The owned chevron menu part, or `null` for an unsplit command item.
	SplitMenuItemNode getMenuPart()
	{
		return this.menuPart;
	}

	/// Activates an available command, recording a `keyboard` origin.
	@Override
	protected ActionResult onKeySpace(final UnmodifiedControlKey key, final InputEvent event)
	{
		return this.keyboardResult();
	}

	/**
	 * Shared by both key handlers. An unavailable item consumes nothing and reports NONE.
	 */
	private ActionResult keyboardResult()
	{
		if (!this.isAvailable())
		{
			return ActionResult.of(Outcome.NONE);
		}

		return ActionResult.of(this.invoke("keyboard", Modifiers.none()));
	}

	/// A `blur` semantic action dispatches the command recording a `semantic` origin;
	/// other semantic actions are no-ops.
	@Override
	protected Outcome onSemanticAction(final Identified command)
	{
		Objects.requireNonNull(command, "command");

		// Only a BlurCommand invokes, and only while available; any other semantic action returns
		// NONE.
		return command instanceof BlurCommand && this.isAvailable()
			? this.invoke("semantic", Modifiers.none())
			: Outcome.NONE;
	}

	/// Clears any press.
	@Override
	void setExpanded(final boolean previous)
	{
		// The argument is ignored; any change clears the press.
		this.pressed = false;
	}

	/// Clears the press and resets the transition when the leaf leaves the mounted tree.
	@Override
	protected void onUnmount()
	{
		// Without this, an item unmounted mid-press would still report pressed after being mounted
		// again.
		this.pressed = false;
		this.interaction.reset();
	}

	/// The item's semantics: focus and press state plus the command's id, enabled flag,
	/// execution status, result code and busy flag, labelled by the presentation's name when
	/// it has one.
	@Override
	protected SemanticsNode createSemanticNode()
	{
		final CommandState state = this.getCommandState();
		final SemanticsBuilder builder = SemanticPropertyMap.builder();

		builder.put(SemanticProperties.focused, this.isFocused());
		builder.put(SemanticProperties.focusable, this.isFocusableNow());
		builder.put(SemanticProperties.pressed, this.pressed);
		builder.put(SemanticProperties.applicationCommandId, this.getCommand().getId().canonicalForm());
		builder.put(SemanticProperties.applicationCommandEnabled, state.isEnabled());
		builder.put(SemanticProperties.applicationCommandExecutionStatus, state.getExecutionStatus().getName());
		// The result-code property is left out entirely when the state has none, rather than being
		// set to an empty value.
		final Optional<String> failure = state.getResultCode();
		if (failure.isPresent())
		{
			builder.put(SemanticProperties.applicationCommandResultCode, failure.orElseThrow());
		}
		builder.put(SemanticProperties.busy, state.isBusy());

		final SemanticPropertyMap properties = builder.build();

		return new SemanticsNode(
			this.getSemanticId(),
			Role.BUTTON,
			this.getSemanticLabel(),
			this.isChainShown(),
			properties,
			ToolbarCommandItem.commandSemantics);
	}

	/**
	 * The presentation's accessible name wins; the item label is used only when there is none.
	 */
	private String getSemanticLabel()
	{
		final Optional<String> background =
			this.command.getPresentationData().getAccessibleName();

		return background.isPresent() ? background.orElseThrow() : this.getLabel();
	}

	/// Whether the content is drawn dimmed: the item is not chain-shown and the command is
	/// not checked.
	final boolean isActive()
	{
		if (this.isChainShown())
		{
			return false;
		}

		return !this.command.isChecked();
	}

	/// Invokes the command; only an accepted invocation reports the pressed-state change.
	private Outcome invoke(final String mechanism, final Modifiers modifiers)
	{
		// The origin is the mechanism appended to a fixed prefix, e.g. "pointer" gives
		// "invoke:toolbar:pointer". A refused invocation reports NONE, so nothing is invalidated.
		final SemanticId sourceNode = this.getSemanticId();

		return this.command.invoke(sourceNode, "invoke:toolbar:" + mechanism, modifiers).isSuccess()
			? ToolbarCommandItem.pressedState
			: Outcome.NONE;
	}

	void clearText()
	{
		this.behavior.clearText();
	}

	Outcome applyText(final TextSource text)
	{
		return this.behavior.withText(text);
	}

	void resetBehavior()
	{
		this.behavior.clearBadgeText();
	}

	Outcome updateText(final TextSource text)
	{
		return this.behavior.replaceBadgeText(text);
	}

	void releaseBehavior()
	{
		this.behavior.replaceImage();
	}

	boolean acceptImage(final ImageSource image)
	{
		return this.behavior.hasSameImage(image);
	}

	Outcome updateImage(final ImageSource image)
	{
		return this.behavior.withImage(image);
	}

	/// The owned chevron menu part, or `null`.
	SplitMenuItemNode getSplit()
	{
		return this.getMenuPart();
	}

	/// Whether the content carries text; only text content does.
	boolean hasRichText()
	{
		return this.isContentInteractive();
	}

	TextSource getRichText()
	{
		return this.getText();
	}
}
