package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CorePaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FullPaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneSetInterpolator;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/// Buttons perform actions in response to pointer, keyboard and semantic input.
///
public final class Button extends BaseControl implements TimedTransitionControl
{
	/// Style schema shared by all buttons.
	///
	private static final ItemSchema schema = buildSchema ();

	/// Stable direct-widget identity among all button skins.
	///
	public static final SkinFamily<EditorViewport> buttonType = new SkinFamily<> ("button", Button.class, EditorViewport.class, EditorViewport::new, schema);

	/// Shared default action handler.
	///
	static final ActionHandler noOpHandler = new NoOpActionHandler ();

	/// Result returned by paint-only pressed-state transitions.
	///
	static final Outcome pressedResult = Outcome.of (InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

	/// Semantic roles reported by the button's semantic node.
	///
	private static final Set<SemanticRole> supportedSemantics = Set.of (SemanticRole.BUTTON, SemanticRole.TOGGLE);

	/// Typed activation behavior selected at construction time.
	///
	final ButtonBehavior activation;

	/// Text or image content of the button.
	///
	final ButtonContent content;

	/// Whether the button is always the default rather than default-by-focus.
	///
	private final boolean forced;

	/// Optional keyboard access key.
	///
	private final Optional<AccessKey> accessKey;

	/// Timed activation transitions for this control instance.
	///
	private final TransitionController interactionState = new TransitionController (this, this);

	/// Whether a primary pointer press is currently tracking this button.
	///
	private boolean pressed;

	/// Reports the actionable category for buttons.
	///
	@Override public ControlPointerShape getSemanticRole ()
	{
		return ControlPointerShape.ACTIONABLE;
	}

	/// Whether this button's activation behavior is currently active.
	///
	boolean isActivatable ()
	{
		assertHostAccess ();
		return activation.isActive ();
	}

	/// The host the mounted button hands its command and actions to.
	///
	ControlPeer getDispatcher ()
	{
		return requireHost ();
	}

	/// Whether this button acts as the default button.
	///
	public boolean isDefault ()
	{
		assertHostAccess ();
		// `forced` short-circuits, so `activation.isAvailable` is consulted only for buttons that
		// are not forced defaults.
		return forced || activation.isAvailable (this);
	}

	/// Starts a builder for a button named by its content.
	///
	public static ButtonBuilder builder (final SemanticId semanticId)
	{
		// `ButtonBuilder` compares the name source to `FormattedText.EMPTY_RTL` by reference, so
		// only this exact instance marks a button named by its caption.
		return new ButtonBuilder (semanticId, FormattedText.EMPTY_RTL);
	}

	/// Creates a button from builder-validated parts.
	///
	Button (final SemanticId semanticId, final FormattedText nameSource, final ButtonBehavior activation, final ButtonContent content, final boolean forced, final Optional<AccessKey> accessKey, final Alignment alignment, final ControlSkinInstance<EditorViewport> skin)
	{
		super (semanticId, nameSource, alignment, skin);

		registerSkinFamily (buttonType);

		this.activation = Objects.requireNonNull (activation, "activation");
		this.content = Objects.requireNonNull (content, "content");
		// Must follow the `content` assignment. `forced` and `accessKey` still hold their
		// defaults, false and null, at this point, so nothing reached from here may rely on them.
		refreshText ();
		this.forced = forced;
		this.accessKey = Objects.requireNonNull (accessKey, "accessKey");
	}

	/// Starts a builder for a button with an explicit spoken name.
	///
	/// @param semanticId stable id for selection and automation
	/// @param name       spoken name of the button
	///
	public static ButtonBuilder builder (final SemanticId semanticId, final String name)
	{
		final FormattedText nameSource = FormattedText.of (name);
		return new ButtonBuilder (semanticId, nameSource);
	}

	/// Returns the content text.
	///
	@Override TextSource createTextSource ()
	{
		return content.getText ();
	}

	/// Returns the skin family of buttons.
	///
	@Override protected SkinFamily<?> getSkinFamily ()
	{
		return buttonType;
	}

	/// Builds the default button schema: the control states, the theme tokens, and the state rules
	/// for each token.
	///
	private static ItemSchema buildSchema ()
	{
		// Runs from the `schema` initializer, which is declared before `buttonType`. Static
		// initializers run in textual order, so swapping the two declarations would pass null to
		// the skin family.
		final StyleSheetBuilder styles = ItemSchema.create ();

		styles.add (ControlState.FOCUSED);
		styles.add (ControlState.HOVER);
		styles.add (ControlState.PRESSED);
		styles.add (ControlState.DISABLED);

		// Appearance tokens are paired with an interpolator; the plain color tokens below are
		// registered without one.
		styles.add (ThemeTokens.GRADIENT_SHEEN_APPEARANCE, ThemeInterpolator.INSTANCE);
		styles.add (ThemeTokens.surface);
		styles.add (ThemeTokens.accent);
		styles.add (ThemeTokens.selection);
		styles.add (ThemeTokens.disabledSurface);
		styles.add (ThemeTokens.busySurface);
		styles.add (ThemeTokens.text);
		styles.add (ThemeTokens.accentForeground);
		styles.add (ThemeTokens.disabledForeground);
		styles.add (ThemeTokens.busyForeground);
		styles.add (ThemeTokens.focus);
		styles.add (ThemeTokens.CONTROL_FILL_APPEARANCE, FullPaletteInterpolator.INSTANCE);
		styles.add (ThemeTokens.ACCENT_FILL_APPEARANCE, AccentFillInterpolator.INSTANCE);
		styles.add (ThemeTokens.ELEVATION_EDGE_APPEARANCE, AccentPaletteInterpolator.INSTANCE);
		styles.add (ThemeTokens.CONTROL_STROKE_APPEARANCE, CorePaletteInterpolator.INSTANCE);
		styles.add (ThemeTokens.BUTTON_FACE_APPEARANCE, ToneSetInterpolator.INSTANCE);
		styles.add (ThemeTokens.PRIMARY_BUTTON_FACE_APPEARANCE, ToneSetInterpolator.INSTANCE);

		final ControlStateSet disabledStates = ControlStateSet.of (ControlState.DISABLED);
		final ControlStateSet pressedStates = ControlStateSet.of (ControlState.PRESSED);
		final ControlStateSet pressedDisabledStates = ControlStateSet.of (ControlState.PRESSED, ControlState.DISABLED);

		// Each rule names two state sets. The `disabled*` tokens take the reverse of the pair
		// given to `surface` and `text`. The `busy*`, `focus` and elevation-edge rules use the
		// pressed-and-disabled set. Appearance tokens other than the elevation edge get no rule
		// here.
		styles.add (ThemeTokens.surface, ControlStateSet.NONE, disabledStates);
		styles.add (ThemeTokens.accent, ControlStateSet.NONE, disabledStates);
		styles.add (ThemeTokens.selection, pressedStates, disabledStates);
		styles.add (ThemeTokens.disabledSurface, disabledStates, ControlStateSet.NONE);
		styles.add (ThemeTokens.busySurface, ControlStateSet.NONE, pressedDisabledStates);
		styles.add (ThemeTokens.text, ControlStateSet.NONE, disabledStates);
		styles.add (ThemeTokens.accentForeground, ControlStateSet.NONE, disabledStates);
		styles.add (ThemeTokens.disabledForeground, disabledStates, ControlStateSet.NONE);
		styles.add (ThemeTokens.busyForeground, ControlStateSet.NONE, pressedDisabledStates);
		styles.add (ThemeTokens.focus, ControlStateSet.NONE, pressedDisabledStates);
		styles.add (ThemeTokens.ELEVATION_EDGE_APPEARANCE, ControlStateSet.NONE, pressedDisabledStates);

		return styles.build ();
	}

	// Button Specific

	/// Gets the text in the button.
	///
	public TextSource getText ()
	{
		assertHostAccess ();
		return content.getText ();
	}

	/// Gets the optional image in the button.
	///
	public ImageSource getImage ()
	{
		assertHostAccess ();
		return content.getImage ();
	}

	/// Whether a primary press is currently tracking this button.
	///
	boolean isPressedState ()
	{
		assertHostAccess ();
		return pressed;
	}

	/// Schedules a write of the button's caption text.
	///
	/// @param value new caption
	///
	public UiFuture<Long> setText (final TextSource value)
	{
		final TextSource checked = Objects.requireNonNull (value, "value");
		// The access key is verified against the new caption before anything is scheduled, so a
		// caption it cannot match throws here rather than when the write runs.
		content.replaceText ();
		final var semanticId = getSemanticId ();
		AccessKey.verify (accessKey, checked, semanticId);
		// Writes are keyed per property: the semantic id's string form followed by `.text`,
		// distinct from the `.image` and `.actionHandler` keys.
		return scheduleWrite (getSemanticId () + ".text", new EditorOperation (this, checked));
	}

	/// Replaces the caption text directly and refreshes the displayed text.
	///
	Outcome updateText (final TextSource value)
	{
		assertHostAccess ();
		final TextSource checked = Objects.requireNonNull (value, "value");
		content.replaceText ();
		final Outcome outcome = content.updateText (checked);
		// Re-derives the displayed text once `content` holds the new caption; the returned outcome
		// is the content's own.
		refreshText ();
		return outcome;
	}

	/// Writes the button's caption text as part of a batch.
	///
	public void setText (final UiBatch uiBatch, final TextSource value)
	{
		final UiBatch batch = Objects.requireNonNull (uiBatch, "batch");
		final TextSource checked = Objects.requireNonNull (value, "value");
		content.replaceText ();
		final var semanticId = getSemanticId ();
		AccessKey.verify (accessKey, checked, semanticId);
		writeInBatch (batch, getSemanticId () + ".text", new EditorOperation (this, checked));
	}

	/// Schedules a write of the button's image.
	///
	public UiFuture<Long> setImage (final ImageSource value)
	{
		final ImageSource checked = Objects.requireNonNull (value, "value");
		content.replaceImage ();
		return scheduleWrite (getSemanticId () + ".image", new ImageRefreshAction (this, checked));
	}

	/// Writes the button's image as part of a batch.
	///
	public void setImage (final UiBatch uiBatch, final ImageSource value)
	{
		final UiBatch batch = Objects.requireNonNull (uiBatch, "batch");
		final ImageSource checked = Objects.requireNonNull (value, "value");
		content.replaceImage ();
		writeInBatch (batch, getSemanticId () + ".image", new ImageRefreshAction (this, checked));
	}

	/// Schedules installation of a direct action handler.
	///
	public UiFuture<Long> setActionHandler (final ActionHandler value)
	{
		final ActionHandler checked = Objects.requireNonNull (value, "value");
		activation.runDirectAction ();
		// The scheduled `ButtonActionTask` installs the handler only when it runs, and it stays
		// locked if the behavior refuses the handler.
		return scheduleWrite (getSemanticId () + ".actionHandler", new ButtonActionTask (this, checked));
	}

	/// Installs a direct action handler as part of a batch.
	///
	public void setActionHandler (final UiBatch uiBatch, final ActionHandler value)
	{
		final UiBatch batch = Objects.requireNonNull (uiBatch, "batch");
		final ActionHandler checked = Objects.requireNonNull (value, "value");
		activation.runDirectAction ();
		writeInBatch (batch, getSemanticId () + ".actionHandler", new ButtonActionTask (this, checked));
	}

	/// Measures the visible content.
	///
	Size measureCore (final LayoutContext layoutContext, final Constraints constraintsArg)
	{
		final LayoutContext context = Objects.requireNonNull (layoutContext, "context");
		final Constraints constraints = Objects.requireNonNull (constraintsArg, "constraints");
		return content.measure (context, constraints);
	}

	/// Paints visible button content with the given foreground color.
	///
	void paintLabel (final PaintContext2 paintContext, final ArgbColor foregroundArg)
	{
		final PaintContext2 context = Objects.requireNonNull (paintContext, "context");
		final ArgbColor foreground = Objects.requireNonNull (foregroundArg, "foreground");
		content.paint (this, context, foreground);
	}

	/**
	 * Button controls accept pointer and keyboard input.
	 */
	@Override public boolean acceptsInput ()
	{
		return true;
	}

	/// Whether the activation behavior is enabled.
	///
	@Override protected boolean canRender ()
	{
		return activation.isEnabled ();
	}

	/// Buttons can receive keyboard focus only when their activation behavior is active.
	///
	@Override protected boolean isFocusable ()
	{
		return activation.isActive ();
	}

	/// Hands the mounted button to its activation behavior and reports semantics.
	///
	@Override protected void onMount ()
	{
		activation.execute (this);
		reportSemantics ();
	}

	/// Returns the access key of this button.
	///
	@Override Optional<AccessKey> semanticValue ()
	{
		return accessKey;
	}

	/// Dispatches the configured action for this button through its access key.
	///
	@Override Outcome defaultOutcome ()
	{
		// Like the pointer and keys, the access key acts only while the button can act.
		return isVisibleNow () ? activation.invoke (this, "accessKey") : Outcome.NONE;
	}

	/// Refreshes hover transitions when the pointer moves inside the button.
	///
	@Override protected Outcome onHoverAt (final int localX, final int localY)
	{
		return interactionState.refresh ();
	}

	/// Updates the desired hover transition state.
	///
	@Override protected Outcome onPointerHeldAt (final int x, final int y, final boolean inside)
	{
		return interactionState.setDesired (inside);
	}

	/// Returns the tooltip, resolved through the command state when there is one.
	///
	@Override Choice baseTooltip ()
	{
		final Choice tooltip = getTooltip ();

		// Get the command state.
		final CommandStateQuery query = activation.getCommandState ();
		// Without a command state, the control's own tooltip is returned unchanged.
		if (query == null)
		{
			return tooltip;
		}

		return query.resolveOr (tooltip);
	}

	/// Tooltip text taken from the command state.
	///
	@Override protected Optional<String> ownTooltipText ()
	{
		// Get the command state.
		final CommandStateQuery query = activation.getCommandState ();
		if (query == null)
		{
			return Optional.empty ();
		}

		return query.getDescription ();
	}

	/// Whether the button's command is currently disabled.
	///
	@Override boolean isUnavailable ()
	{
		final Command command = activation.getCommand ();
		if (command == null)
		{
			// No command, so no availability information.
			return false;
		}

		// Otherwise use the available information on the command.
		return !command.getPresentationData ().isAvailable ();
	}

	/// Starts hover-out when leaving a button.
	///
	@Override protected Outcome onHoverEnd ()
	{
		return interactionState.deactivate ();
	}

	/// Supplies the interpolated hover/pressed overlay opacity for buttons.
	///
	public float getOpacity ()
	{
		return interactionState.getProgress ();
	}

	/// Advances button interaction fading to the supplied timestamp.
	///
	@Override public Outcome seekTo (final long timestampMillis)
	{
		return interactionState.advance (timestampMillis);
	}

	/// Whether the button is still fading hover or pressed overlays.
	///
	@Override public boolean isAnimating ()
	{
		return interactionState.isAnimating ();
	}

	/// Finishes the running interaction transition.
	///
	@Override public Outcome finishAnimation ()
	{
		return interactionState.finish ();
	}

	/// Starts tracking a primary press.
	///
	@Override protected Outcome onPointerMoved (final int localX, final int localY)
	{
		// A press is tracked only while `isVisibleNow` holds, that is, while the button is
		// shown and effectively visible.
		if (!isVisibleNow ())
		{
			return Outcome.NONE;
		}
		pressed = true;
		// `pressedResult` asks for paint and semantics because the semantic node reports
		// `pressed`.
		return pressedResult;
	}

	/// Ends primary-button tracking; releasing inside the button runs its configured action.
	///
	@Override protected Outcome onPointerDragged (final int localX, final int localY, final boolean inside)
	{
		// A release with no tracked press does nothing, so a press that began outside this button
		// never activates it.
		if (!pressed)
		{
			return Outcome.NONE;
		}
		// Cleared before the action runs, so the press ends whichever way the release goes.
		pressed = false;
		// Releasing outside, or after the button stopped being visible, only repaints the released
		// state and runs no action.
		if (inside && isVisibleNow ())
		{
			return activation.invoke (this, "pointer");
		}
		return pressedResult;
	}

	/// Cancels a held primary press.
	///
	@Override protected Outcome onPopupRelease ()
	{
		// Cancellation clears the press without running the action.
		if (!pressed)
		{
			return Outcome.NONE;
		}
		pressed = false;
		return pressedResult;
	}

	/// Activates the button from the keyboard.
	///
	@Override protected ActionResult onKeyEnter (final UnmodifiedControlKey unmodifiedKey, final InputEvent key)
	{
		// Enter and Space both activate the button.
		return activateFromKeyboard ();
	}

	/// Activates the button from the keyboard.
	///
	@Override protected ActionResult onKeySpace (final UnmodifiedControlKey unmodifiedKey, final InputEvent key)
	{
		return activateFromKeyboard ();
	}

	/// Runs the keyboard activation when the button can act.
	///
	private ActionResult activateFromKeyboard ()
	{
		// A button that cannot act still returns an `ActionResult` carrying `Outcome.NONE`, not
		// `ActionResult.empty()`.
		return ActionResult.of (isVisibleNow () ? activation.invoke (this, "keyboard") : Outcome.NONE);
	}

	/// Dispatches keys pressed without control, alt or shift.
	///
	@Override protected ActionResult onKeyEventBase (final InputEvent input)
	{
		final InputEvent checked = Objects.requireNonNull (input, "input");
		// Any of control, alt or shift leaves the key undispatched; for example, Shift plus a key
		// never reaches `dispatchKeyTo`.
		if (!checked.hasControl () && !checked.hasAlt () && !checked.hasShift ())
		{
			return dispatchKeyTo (checked);
		}
		return ActionResult.empty ();
	}

	/// Buttons run their action on the `BlurCommand` semantic action.
	///
	@Override protected Outcome onSemanticAction (final Identified command)
	{
		final Identified checkedCommand = Objects.requireNonNull (command, "command");
		// Only `BlurCommand` activates. Any other semantic command, or a button that is not shown
		// and visible, yields `Outcome.NONE`.
		if (checkedCommand instanceof BlurCommand && isVisibleNow ())
		{
			return activation.invoke (this, "semantic");
		}
		return Outcome.NONE;
	}

	/// Clears pressed state when focus changes.
	///
	@Override protected void onFocusChanged (final boolean focused)
	{
		// Gaining or losing focus both drop a tracked press, so a later release runs no action.
		pressed = false;
	}

	/// Clears activation and interaction state when the control is unmounted.
	///
	@Override protected void onUnmount ()
	{
		// Clears behavior, press and transition state so a remounted button does not inherit them.
		activation.resetDirectAction ();
		pressed = false;
		interactionState.reset ();
	}

	/// Creates the button's semantic node.
	///
	@Override protected SemanticsNode createSemanticNode ()
	{
		final SemanticsBuilder builder = SemanticPropertyMap.builder ();
		final boolean focused = isFocused ();
		builder.put (SemanticProperties.focused, focused);
		final boolean focusable = isFocusableNow ();
		builder.put (SemanticProperties.focusable, focusable);
		builder.put (SemanticProperties.pressed, pressed);
		writeSemanticAttribute (builder);
		activation.writeSemantics (builder);

		final SemanticPropertyMap properties = builder.build ();
		final var semanticId = getSemanticId ();
		// Image-only content refreshes the text before `getLabel` reads it for the node.
		if (content.isImageOnly ())
		{
			refreshText ();
		}

		final var label = getLabel ();
		final boolean chainShown = isChainShown ();
		// Both `BUTTON` and `TOGGLE` are listed as supported for every button, whatever its
		// behavior.
		return new SemanticsNode (semanticId, Role.BUTTON, label, chainShown, properties, supportedSemantics);
	}

	/// Whether the button is shown and effectively visible, and so may act on input.
	///
	private boolean isVisibleNow ()
	{
		return isChainShown () && effectiveVisibility ().isVisible ();
	}

	/// Inset bounds horizontally by `widthLimit` and centers a band of at most `heightLimit` vertically.
	///
	private static Rect fitWithin (final Rect bounds, final int widthLimit, final int heightLimit)
	{
		final int width = bounds.width ();
		final int height = bounds.height ();
		final long boundsLeft = bounds.left ();
		final long boundsTop = bounds.top ();

		final int x = toIntClamped (boundsLeft + clampTo (width, widthLimit));
		final int w = subtractClamped (width, 2L * widthLimit);
		final int yOffset = clampTo (height, Math.max (0L, (long) height - heightLimit) / 2L);
		final int y = toIntClamped (boundsTop + yOffset);
		final int h = Math.min (heightLimit, subtractClamped (height, yOffset));
		return new Rect (x, y, w, h);
	}

	/// Shrinks bounds uniformly, clamping away an over-drawn dimension
	///
	static Rect inset (final Rect bounds, final int amount)
	{
		// Example: bounds at 0,0 of size 10x6 inset by 4 give origin 4,4 and size 2x0. The origin
		// moves by at most the dimension, and a size never goes below zero.
		final long rectLeft = bounds.left ();
		final long rectTop = bounds.top ();
		final int width = bounds.width ();
		final int height = bounds.height ();

		// Coordinates are summed in long and saturated, so a left edge near `Integer.MAX_VALUE`
		// cannot wrap.
		final int x = toIntClamped (rectLeft + clampTo (width, amount));
		// `2L * amount` is computed in long, so a large `amount` cannot overflow before the
		// subtraction.
		final int w = subtractClamped (width, 2L * amount);
		final int y = toIntClamped (rectTop + clampTo (height, amount));
		final int h = subtractClamped (height, 2L * amount);
		return new Rect (x, y, w, h);
	}

	/// Largest rectangle with the source aspect ratio, centered within bounds.
	///
	static Rect fitAspectRatio (final Rect bounds, final int sourceWidth, final int sourceHeight)
	{
		// Checked before the empty-bounds shortcut, so nonpositive source sizes fail even for
		// empty bounds.
		if (sourceWidth <= 0 || sourceHeight <= 0)
		{
			throw new IllegalArgumentException ("source dimensions must be positive");
		}
		if (bounds.isEmpty ())
		{
			return bounds;
		}

		// Cross products in long avoid division and int overflow. The fitted box fills the height
		// when the source is no wider, relative to its height, than the bounds.
		final long sourceTimesDestinationHeight = (long) bounds.height () * sourceWidth;
		final long destinationWidthTimesSourceHeight = (long) bounds.width () * sourceHeight;
		final boolean fitWidth = sourceTimesDestinationHeight <= destinationWidthTimesSourceHeight;
		// Example: 200x100 bounds with a 16x9 source give 1600 <= 1800, so width is 1600 / 9 = 177
		// and height is 100. A 4x1 source gives width 200 and height 50. Division floors, and
		// `Math.max` keeps an extreme ratio, such as 1000x1 in 200x100, at least 1 pixel tall.
		final long width = fitWidth ? Math.max (1L, sourceTimesDestinationHeight / sourceHeight) : bounds.width ();
		final long height = fitWidth ? bounds.height () : Math.max (1L, destinationWidthTimesSourceHeight / sourceWidth);

		final int fittedWidth = Math.toIntExact (width);
		final int fittedHeight = Math.toIntExact (height);
		// Leftover space is split with floor division, e.g. (200 - 177) / 2 = 11, so any odd pixel
		// goes to the right or bottom.
		final long centeredLeft = (long) bounds.left () + (bounds.width () - fittedWidth) / 2L;
		final long centeredTop = (long) bounds.top () + (bounds.height () - fittedHeight) / 2L;
		final int x = toIntClamped (centeredLeft);
		final int y = toIntClamped (centeredTop);
		return new Rect (x, y, fittedWidth, fittedHeight);
	}

	/// Subtracts `amount` from `value`, never going below zero.
	///
	private static int subtractClamped (final int value, final long amount)
	{
		// `value - amount` is evaluated in long. A negative `amount` raises the result, and a
		// result above `Integer.MAX_VALUE` makes `toIntExact` throw `ArithmeticException`.
		return Math.toIntExact (Math.max (0L, value - amount));
	}

	/// Clamps `value` into the range from zero to `limit`.
	///
	private static int clampTo (final int limit, final long value)
	{
		// The limit comes first: `clampTo (width, widthLimit)` clamps `widthLimit` into 0 to
		// `width`. A negative limit is returned as it stands.
		return Math.toIntExact (Math.min (limit, Math.max (0L, value)));
	}

	/// Saturates a long to the int range.
	///
	private static int toIntClamped (final long value)
	{
		// Saturates instead of throwing; for example, `Integer.MAX_VALUE + 5L` gives
		// `Integer.MAX_VALUE`.
		if (value < -2147483648L)
		{
			return Integer.MIN_VALUE;
		}
		if (value > 2147483647L)
		{
			return Integer.MAX_VALUE;
		}
		return Math.toIntExact (value);
	}
}
