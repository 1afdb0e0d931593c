package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;
import java.util.Set;

/**
 * A single-child pressable frame around authored content.
 *
 * <p>The child's measured size, bounded by the proposal, determines the frame.
 * </p>
 */
public final class ProgressButton extends ContainerElement {
	/**
	 * The skin family that draws every progress button.
	 */
	public static final SkinFamily<ProgressButtonView> TYPE =
		new SkinFamily<>("progressButton", ProgressButton.class, ProgressButtonView.class, ProgressButtonView::new);
	
	/**
	 * The single authored content child retained by this button.
	 */
	private final BaseControl content;
	
	/**
	 * May be null. Activation then posts nothing and reports NO_CHANGE.
	 */
	private final ActionHandler progressAction;
	
	/**
	 * The pointer and keyboard activation policy.
	 */
	boolean activatable;
	
	/**
	 * The semantic flags of an activatable button.
	 */
	private static final Set<SemanticRole> activeRoles = Set.of(SemanticRole.FOCUSABLE, SemanticRole.PRESSABLE);
	/**
	 * The semantic flags of an inert button.
	 */
	private static final Set<SemanticRole> inactiveRoles = Set.of();
	
	/**
	 * Creates an activatable button.
	 *
	 * @param semanticId   the accessibility identifier
	 * @param semanticName the accessibility name
	 * @param content      the button child
	 */
	public ProgressButton(SemanticId semanticId, String semanticName, BaseControl content) {
		// Goes through the builder so that id, name and content get the same null checks as
		// builder-made buttons, with the flag defaulting to true.
		this(new ProgressButtonBuilder(semanticId, semanticName, content));
	}
	
	ProgressButton(ProgressButtonBuilder builder) {
		super(builder.semanticId, builder.semanticName, builder.content, Role.BUTTON, builder.defaultFit, builder.valueFactory);
		registerSkinFamily(TYPE);
		content = builder.content;
		progressAction = builder.action;
		// Starts from the builder's flag, which is true unless withActivatable changed it.
		// Scheduled changes go through ActivatableChange.
		activatable = builder.activatable;
	}
	
	/**
	 * Starts building a button.
	 *
	 * @param semanticId    the accessibility identifier
	 * @param semanticLabel the accessibility name
	 * @param content       the button child
	 *
	 * @return the builder
	 */
	public static ProgressButtonBuilder builder(SemanticId semanticId, String semanticLabel, BaseControl content) {
		return new ProgressButtonBuilder(semanticId, semanticLabel, content);
	}
	
	@Override
	protected SkinFamily<?> getSkinFamily() {
		return TYPE;
	}
	
	/**
	 * @return the single child
	 */
	public BaseControl getContent() {
		return content;
	}
	
	/**
	 * @return whether pointer and keyboard activation are available
	 */
	public boolean isActivatable() {
		assertHostAccess();
		return activatable;
	}
	
	/**
	 * Schedules a change of the activation policy.
	 *
	 * @param activatable {@code true} for an active button, {@code false} for an inert one
	 *
	 * @return the reservation
	 */
	public UiFuture<Long> setActivatable(boolean activatable) {
		return scheduleWrite(getSemanticId() + ".activatable", new ActivatableChange(this, activatable));
	}
	
	/**
	 * Queues a change of the activation policy into a batch.
	 *
	 * @param batch       the batch
	 * @param activatable {@code true} for an active button
	 */
	public void setActivatableInBatch(UiBatch batch, boolean activatable) {
		writeInBatch(Objects.requireNonNull(batch, "batch"), getSemanticId() + ".activatable", new ActivatableChange(this, activatable));
	}
	
	/**
	 * @param context      the layout context forwarded to the child
	 * @param constraints  the caller's proposal
	 *
	 * @return the child's measured size bounded by the proposal
	 */
	Size measureButton(LayoutContext context, Constraints constraints) {
		assertHostAccess();
		LayoutContext checkedContext = Objects.requireNonNull(context, "context");
		Constraints checkedConstraints = Objects.requireNonNull(constraints, "constraints");
		// A hidden child takes no space. The result is whatever the proposal makes of zero by
		// zero, which may be nonzero if the proposal has a minimum.
		if (!content.effectiveVisibility().isVisible()) {
			return checkedConstraints.constrain(0L, 0L);
		}
		Size measured = content.measureWithin(checkedContext, checkedConstraints);
		// The child's size is cast to long before constraining, so any fractional part is
		// truncated toward zero. For example, 40.7 by 20.2 becomes 40 by 20.
		return checkedConstraints.constrain((long) measured.width(), (long) measured.height());
	}
	
	@Override
	protected void onArrange(LayoutContext context) {
		// A hidden child has its bounds cleared, so it does not keep a rectangle from an earlier
		// arrange.
		if (!content.effectiveVisibility().isVisible()) {
			content.clearBounds();
			return;
		}
		Rect bounds = getBounds();
		// The child gets the button's full bounds, with no inset or alignment applied here.
		content.arrange(bounds, context);
	}
	
	@Override
	public boolean acceptsInput() {
		// Input is accepted only while the button is activatable and its chain is shown.
		return activatable && isChainShown();
	}
	
	@Override
	public ControlPointerShape getSemanticRole() {
		// An inert button shows the ordinary pointer shape, and an activatable one the actionable
		// shape.
		if (!activatable) {
			return ControlPointerShape.ORDINARY;
		}
		return ControlPointerShape.ACTIONABLE;
	}
	
	@Override
	protected BaseControl resolvePointerTarget(BaseControl descendant) {
		// Every descendant resolves to the button, so the child is never the pointer target. A
		// null descendant still throws.
		Objects.requireNonNull(descendant, "descendant");
		return this;
	}
	
	@Override
	protected Outcome onPointerMoved(int modifiers, int keyCode) {
		// Pointer movement over an active, shown button activates it, and the host's outcome is
		// merged with the activation result.
		if (!activatable || !isChainShown()) {
			return Outcome.NO_CHANGE;
		}
		return getHostOutcome().merge(activate("pointer"));
	}
	
	@Override
	protected ActionResult onKeyEnter(UnmodifiedControlKey state, InputEvent input) {
		// Enter and Space return the same result, so either key activates the button.
		return keyboardResult();
	}
	
	@Override
	protected ActionResult onKeySpace(UnmodifiedControlKey state, InputEvent input) {
		return keyboardResult();
	}
	
	@Override
	protected Outcome onSemanticAction(Identified action) {
		Identified checked = Objects.requireNonNull(action, "command");
		// Only a BlurCommand activates the button. Every other semantic action goes to the base
		// class.
		if (!(checked instanceof BlurCommand)) {
			return super.onSemanticAction(checked);
		}
		return activate("semantic");
	}
	
	@Override
	protected Set<SemanticRole> getSemanticFlags() {
		if (activatable) {
			return activeRoles;
		} else {
			return inactiveRoles;
		}
	}
	
	/**
	 * @return the capture result for an active button and an empty result for an inert one
	 */
	private ActionResult keyboardResult() {
		// An inert or hidden button returns an empty result, so the key is not captured.
		if (!activatable)
			return ActionResult.none();
		if (!isChainShown())
			return ActionResult.none();
		return ActionResult.of(activate("keyboard"));
	}
	
	/*
	 Posts the activation handler when the button is active and has one.
	 */
	private Outcome activate(String phase) {
		// The flags are checked again here because the semantic path arrives without the keyboard
		// and pointer checks.
		if (activatable && isChainShown() && progressAction != null) {
			EmptyRecord event = new EmptyRecord();
			ProgressActivationTask activation = new ProgressActivationTask(progressAction, event);
			// The handler runs later as a posted task tagged with the phase, such as
			// "progressButton:keyboard". HANDLED means the task was posted, not that the handler
			// has finished.
			postDiagnosticTask("progressButton:" + phase, 1L, activation);
			return Outcome.HANDLED;
		}
		return Outcome.NO_CHANGE;
	}
}
