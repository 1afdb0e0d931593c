package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

/** Card for an action. Pointer, keyboard and semantic activation post the {@link ActionHandler} one frame later;
 * a disabled card ignores activation. */
public final class ActionCard extends BaseControl
{
	/** Skin family of the action card. */
	public static final SkinFamily<ControlSkinViewFacade> kind =
		new SkinFamily<>("actionCard", ActionCard.class, ControlSkinViewFacade.class, ControlSkinViewFacade::new);

	/**
	 * Every card's semantic node advertises these flags, so it can always take focus and be
	 * activated.
	 */
	private static final Set<SemanticRole> semanticFlags = Set.of(SemanticRole.FOCUSABLE, SemanticRole.ACTIVATABLE);

	private final String name;
	private final String title;
	private final String detail;
	private final boolean selected;
	private final BadgeSeverity badge;
	private final ActionTooltip tone;
	private final ActionHandler handler;
	private boolean expanded;

	public ActionCard(SemanticId semanticId, String name)
	{
		this(new ActionCardBuilder(semanticId, name));
	}

	// Copies the builder state.
	ActionCard(ActionCardBuilder builder)
	{
		super(builder.semanticId, builder.semanticName, builder.shape, builder.icon);
		registerSkinFamily(kind);
		// Builder fields map across by position: value becomes name, hint title, description
		// detail, enabled selected, role badge, tone tone.
		name = builder.value;
		title = builder.hint;
		detail = builder.description;
		selected = builder.enabled;
		badge = builder.role;
		tone = builder.tone;
		handler = builder.action;
	}

	/** Creates a builder for an action card. */
	public static ActionCardBuilder createBuilder(SemanticId semanticId, String name)
	{
		return new ActionCardBuilder(semanticId, name);
	}

	@Override
	protected SkinFamily<?> getSkinFamily()
	{
		return kind;
	}

	/** Returns the name. */
	public String getName()
	{
		return name;
	}

	/** Returns the title. */
	public String getTitle()
	{
		return title;
	}

	/** Returns the detail text. */
	public String getDetail()
	{
		return detail;
	}

	/** Indicates whether the card is selected. */
	public boolean isSelected()
	{
		return selected;
	}

	/** Returns the badge. */
	public BadgeSeverity getBadge()
	{
		return badge;
	}

	/** Returns the tone. */
	public ActionTooltip getTone()
	{
		return tone;
	}

	/** Returns whether the card is pressed. */
	boolean isExpanded()
	{
		assertHostAccess();
		return expanded;
	}

	/** Returns whether the card is enabled and either pressed or focused. */
	boolean getPreviousHost()
	{
		// A disabled card reports false even while it is still pressed.
		assertHostAccess();
		if (!isChainShown())
			return false;
		return expanded || isFocused();
	}

	@Override
	public boolean acceptsInput()
	{
		return isChainShown();
	}

	@Override
	protected Outcome onHoverAt(int x, int y)
	{
		return setPressed(true);
	}
	@Override protected Outcome onPointerHeldAt(int x, int y, boolean pressed) { return setPressed(pressed); }

	@Override
	protected Outcome onHoverEnd()
	{
		return setPressed(false);
	}

	@Override
	protected Outcome onPointerMoved(int x, int y)
	{
		// A disabled card returns NONE. Otherwise the host outcome is combined with posting the
		// handler under the "pointer" suffix.
		if (!isChainShown())
			return Outcome.NONE;
		return getHostOutcome().combine(writeAndGetTimestamp("pointer"));
	}

	@Override
	protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event)
	{
		// Both key hooks use the same path, so any unmodified key reaching them activates an
		// enabled card.
		return activateFromKeyboard();
	}

	@Override
	protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event)
	{
		return activateFromKeyboard();
	}

	// Maps the assistive technology's activate request to the card's normal callback path.
	@Override
	protected Outcome onSemanticAction(Identified command)
	{
		// A null command throws. Only a BlurCommand is mapped to activation; other commands go to
		// the base control.
		Identified semanticCommand = Objects.requireNonNull(command, "command");
		if (!(semanticCommand instanceof BlurCommand))
			return super.onSemanticAction(semanticCommand);
		return writeAndGetTimestamp("semantic");
	}

	@Override
	protected SemanticsNode createSemanticNode()
	{
		SemanticsBuilder properties = SemanticPropertyMap.builder();
		properties.put(SemanticProperties.description, buildDescription());
		SemanticPropertyMap maps = properties.build();

		SemanticId semanticId = getSemanticId();
		String value = getLabel();
		boolean enabled = isChainShown();

		// The node's enabled state follows isChainShown, matching acceptsInput.
		return new SemanticsNode(semanticId, Role.BUTTON, value, enabled, maps, semanticFlags);
	}
	private String buildDescription()
	{
		// A blank detail gives the name alone. Otherwise the two are joined by one space, e.g.
		// "Save" and "to disk" give "Save to disk"; the capacity is the exact result length.
		if (detail.isBlank())
			return name;
		StringBuilder phrase = new StringBuilder(name.length() + detail.length() + 1);
		phrase.append(name).append(' ').append(detail);
		return phrase.toString();
	}

	// Consumes keyboard activation while the card is enabled.
	private ActionResult activateFromKeyboard()
	{
		// A disabled card leaves the key unhandled rather than consuming it.
		if (!isChainShown())
			return ActionResult.unhandled();
		return ActionResult.handled(writeAndGetTimestamp("keyboard"));
	}

	// The handler runs one frame later.
	private Outcome writeAndGetTimestamp(String suffix)
	{
		// HANDLED means the task was posted, not that the handler has run. A disabled card or a
		// null handler gives NONE.
		if (!isChainShown() || handler == null)
			return Outcome.NONE;
		ActionCallback action = new ActionCallback(handler, new EmptyRecord());
		// Posted with a delay of 1 under a name such as "actionCard:keyboard". A fresh callback
		// with an empty record is built per activation.
		postDiagnosticTask("actionCard:" + suffix, 1L, action);
		return Outcome.HANDLED;
	}
	private Outcome setPressed(boolean pressed)
	{
		// NONE when the state is unchanged, so repeated presses or releases report no change.
		if (expanded == pressed)
			return Outcome.NONE;
		expanded = pressed;
		return Outcome.CHANGED;
	}
}
