package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;
import java.util.Set;

/**
 * Shows how much of a task is done, as a bar or a ring ({@link ProgressIndicatorShape}), or, when
 * indeterminate, that work goes on. A running indeterminate indicator spins once every
 * {@link ProgressIndicatorView#SPIN_DURATION_MS} milliseconds while it is shown.
 *
 * @see ProgressIndicatorBuilder
 */
public final class ProgressIndicator extends BaseControl implements TimedTransitionControl {

    /** Skin family of progress indicators. */
    public static final SkinFamily<ProgressIndicatorView> TYPE = new SkinFamily<>(
            "progressIndicator", ProgressIndicator.class, ProgressIndicatorView.class, ProgressIndicatorView::new);

    private static final Set<SemanticRole> semanticRoles = Set.of();

    private Insets2 progress;
    private final ProgressIndicatorShape shape;
    private final ProgressState state;
    private boolean indeterminate;
    /** Animation time of the last frame, in milliseconds. */
    private long animationTime;

    ProgressIndicator(ProgressIndicatorBuilder builder) {
        super(builder.semanticId, builder.semanticName, builder.defaultFit, builder.valueFactory);
        registerSkinFamily(TYPE);
        this.progress = checkProgress(builder.initialProgressValue);
        this.shape = builder.shape;
        this.state = builder.state;
        this.indeterminate = builder.indeterminate;
    }

    /** Creates a builder; {@code value} is the initial progress, also when built indeterminate. */
    public static ProgressIndicatorBuilder builder(SemanticId semanticId, String semanticName, Insets2 value) {
        return new ProgressIndicatorBuilder(semanticId, semanticName, value);
    }

    @Override protected SkinFamily<?> isOpaque() { return TYPE; }

    private static Insets2 checkProgress(Insets2 value) {
        if (value.maximum() <= 0L || value.value() < 0L || value.value() > value.maximum()) {
            throw new IllegalArgumentException(
                    "progress must lie within 0 and a positive maximum: " + value.value() + " of " + value.maximum());
        }
        return value;
    }

    /** The done part of the whole, from 0 to 1. */
    private double ratio() {
        return (double) progress.value() / progress.maximum();
    }

    /** The progress: how much of the whole is done. */
    public Insets2 getProgressValue() {
        return progress;
    }

    public ProgressIndicatorShape getShape() {
        return shape;
    }

    public ProgressState getState() {
        return state;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /** Makes the indicator indeterminate when the batch commits; it spins while shown. */
    public void setIndeterminate(UiBatch batch) {
        writeInBatch(Objects.requireNonNull(batch, "batch"), semanticId + ".progress", new ProgressWrite(this, null));
    }

    /** Sets the progress when the batch commits; the indicator is then determinate. */
    public void setValueInBatch(UiBatch batch, Insets2 value) {
        Insets2 checked = checkProgress(Objects.requireNonNull(value, "value"));
        writeInBatch(Objects.requireNonNull(batch, "batch"), semanticId + ".progress", new ProgressWrite(this, checked));
    }

    /** Writes the progress, or makes the indicator indeterminate where {@code value} is null. */
    private static final class ProgressWrite extends KeyMapperBase {
        private final ProgressIndicator indicator;
        private final Insets2 value;

        ProgressWrite(ProgressIndicator indicator, Insets2 value) {
            this.indicator = indicator;
            this.value = value;
        }

        @Override
        protected Outcome computeResult() {
            boolean nowIndeterminate = value == null;
            if (indicator.indeterminate == nowIndeterminate && (nowIndeterminate || value.equals(indicator.progress))) {
                return Outcome.NONE;
            }
            indicator.indeterminate = nowIndeterminate;
            if (!nowIndeterminate) {
                indicator.progress = value;
            }
            indicator.startSpin();
            return Outcome.CHANGED;
        }

        @Override
        protected boolean isLocked() {
            return true;
        }
    }

    /** Whether the work is paused; skins then draw a still indicator. */
    public boolean isPaused() {
        return state == ProgressState.PAUSED;
    }

    /**
     * How far the move to the current value has come, from 0 to 1. The value is set when the
     * indicator is built and does not move afterwards, so this is always 1.
     */
    public float getFloatValue() {
        return 1.0F;
    }

    /** The done ratio the move to the current value starts from: the current ratio. */
    public double getDoubleValue() {
        return ratio();
    }

    /** The done ratio rounded to {@code steps} equal steps of the whole; unrounded if not positive. */
    public float valueAt(double steps) {
        double ratio = ratio();
        return (float) (steps > 0 ? Math.round(ratio * steps) / steps : ratio);
    }

    /** The spin phase of an indeterminate indicator, from 0 (inclusive) to 1. */
    public float getProgressAngle() {
        return (float) Math.floorMod(animationTime, ProgressIndicatorView.SPIN_DURATION_MS)
                / ProgressIndicatorView.SPIN_DURATION_MS;
    }

    /** Same as {@link #getProgressAngle()}, under the name the ring skins read. */
    public float getSize() {
        return getProgressAngle();
    }

    /** Same as {@link #getProgressAngle()}, under the name the bar transition skin reads. */
    public float getThickness() {
        return getProgressAngle();
    }

    /** Same as {@link #getProgressAngle()}, under the name the bar transition skin reads. */
    public float getStrokeWidth() {
        return getProgressAngle();
    }

    /** The colour of the current state. */
    public ArgbColor render(ProgressColors colors) {
        return state.render(Objects.requireNonNull(colors, "colors"));
    }

    /** Whether the indicator spins: indeterminate, running and shown. */
    private boolean isSpinning() {
        return indeterminate && state.isAnimating() && isChainShown();
    }

    /** Starts the spin with the window's frames once mounted. */
    @Override
    protected void onMount() {
        startSpin();
    }

    private void startSpin() {
        if (isSpinning() && requireHost() instanceof WindowContent window) {
            animationTime = getAnimationTime();
            window.startTransition(this);
        }
    }

    @Override
    public Outcome seekTo(long time) {
        animationTime = time;
        return Outcome.forInvalidation(InvalidationKind.PAINT);
    }

    @Override
    public boolean getHostIfLive() {
        return isSpinning();
    }

    @Override
    public Outcome asAnimation() {
        return Outcome.forInvalidation(InvalidationKind.PAINT);
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder properties = SemanticPropertyMap.builder();
        properties.put(SemanticProperties.indeterminate, indeterminate);
        properties.put(SemanticProperties.progressCompleted, progress.value());
        properties.put(SemanticProperties.progressMaximum, progress.maximum());
        properties.put(SemanticProperties.progressState, state.name());
        return new SemanticsNode(getSemanticId(), Role.METER, getLabel(), isChainShown(), properties.build(),
                semanticRoles);
    }
}
