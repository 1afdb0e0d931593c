package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A portrait frame.
 *
 * <p>A portrait slot exposes its live image reference through {@link #getValue()}.
 * </p>
 */
public final class PortraitSlot extends BaseControl {
	/**
	 * The skin family that draws every portrait slot.
	 */
	public static final SkinFamily<PortraitSlotView> TYPE =
		new SkinFamily<>("portraitSlot", PortraitSlot.class, PortraitSlotView.class, PortraitSlotView::new);
	
	/**
	 * Portrait slots report no semantic flags, and every semantics node they create shares this
	 * one empty set.
	 */
	private static final Set<SemanticRole> semanticRoles = Set.of();
	/**
	 * The live image reference, or {@code null} when none is set.
	 */
	ImageSource value;
	
	/**
	 * Creates a slot.
	 *
	 * @param semanticId   the accessibility identifier
	 * @param semanticName the accessibility name
	 */
	public PortraitSlot(SemanticId semanticId, String semanticName) {
		// The public constructor starts with no image, the default fit and no per-instance
		// factory.
		this(semanticId, semanticName, null, Alignment.DEFAULT, null);
	}
	
	PortraitSlot(SemanticId semanticId, String semanticName, ImageSource value, Alignment defaultFit, ControlSkinInstance<PortraitSlotView> valueFactory) {
		super(semanticId, semanticName, defaultFit, valueFactory);
		// Every slot registers the shared TYPE family, which is also what getFamily returns.
		registerSkinFamily(TYPE);
		this.value = value;
	}
	
	/**
	 * Starts building a slot.
	 *
	 * @param semanticId    the accessibility identifier
	 * @param semanticLabel the accessibility name
	 *
	 * @return the builder
	 */
	public static PortraitSlotBuilder builder(SemanticId semanticId, String semanticLabel) {
		return new PortraitSlotBuilder(semanticId, semanticLabel);
	}
	
	@Override
	protected SkinFamily<?> getSkinFamily() {
		return TYPE;
	}
	
	/**
	 * @return the live portrait image reference, or empty when none is set
	 */
	public Optional<ImageSource> getValue() {
		// Reads are checked for host access. A null field means no image is set and comes back as
		// an empty Optional.
		assertHostAccess();
		return Optional.ofNullable(value);
	}
	
	/**
	 * Schedules a mutation of the portrait value.
	 *
	 * @param value the image reference
	 *
	 * @return the reservation
	 */
	public UiFuture<Long> bindValue(ImageSource value) {
		// Null is rejected here, so a reference can be cleared only through clearValue or
		// clearValueInBatch.
		return bindValueNow(Objects.requireNonNull(value, "value"));
	}
	
	/**
	 * Queues a mutation of the portrait value in a batch.
	 *
	 * @param batch the batch
	 * @param value the image reference
	 */
	public void bindValueInBatch(UiBatch batch, ImageSource value) {
		bindValueInBatchNow(batch, Objects.requireNonNull(value, "value"));
	}
	
	/**
	 * Schedules the clearing of the portrait reference.
	 *
	 * @return the reservation
	 */
	public UiFuture<Long> clearValue() {
		// Null passes through unchecked here, which is the only immediate route that schedules a
		// clear.
		return bindValueNow((ImageSource) null);
	}
	
	/**
	 * Queues the clearing of the portrait reference in a batch.
	 *
	 * @param batch the batch
	 */
	public void clearValueInBatch(UiBatch batch) {
		bindValueInBatchNow(batch, (ImageSource) null);
	}
	
	private UiFuture<Long> bindValueNow(ImageSource value) {
		// Binding and clearing both use the key made from the semantic id plus ".portrait". For
		// example, an id that prints as "avatar" gives "avatar.portrait".
		return scheduleWrite(getSemanticId() + ".portrait", new PortraitValueChange(this, value));
	}
	
	private void bindValueInBatchNow(UiBatch batch, ImageSource value) {
		// The batch is required, and the change uses the same key as the immediate path.
		writeInBatch(Objects.requireNonNull(batch, "batch"), getSemanticId() + ".portrait", new PortraitValueChange(this, value));
	}
	
	@Override
	protected SemanticsNode createSemanticNode() {
		SemanticPropertyMap properties = SemanticPropertyMap.create();
		SemanticId semanticId = getSemanticId();
		String label = getLabel();
		boolean chainShown = isChainShown();
		// The node always has the IMAGE role, the slot's label and shown state, and an empty
		// property map.
		return new SemanticsNode(semanticId, Role.IMAGE, label, chainShown, properties, semanticRoles);
	}
}
