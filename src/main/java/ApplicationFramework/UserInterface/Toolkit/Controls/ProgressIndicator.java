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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;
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

    private DeterminateProgress progress;
    private final ProgressIndicatorShape shape;
    private final ProgressState state;
    private boolean indeterminate;
    /** Animation time of the last frame, in milliseconds. */
    private long animationTime;
    /** The done ratio shown when the progress last changed: where the move to the new value starts. */
    private double fromRatio;
    /** Animation time of the last progress change; the move to the new value runs from it. */
    private long movedAt = Long.MIN_VALUE;
    /** Animation time at which an indeterminate indicator that does not run became still. */
    private long stillSince = Long.MIN_VALUE;
    /** The spin phase at {@link #stillSince}. */
    private float stillPhase;

    ProgressIndicator(ProgressIndicatorBuilder builder) {
        super(builder.semanticId, builder.semanticName, builder.defaultFit, builder.valueFactory);
        registerSkinFamily(TYPE);
        this.progress = checkProgress(builder.initialProgressValue);
        this.shape = builder.shape;
        this.state = builder.state;
        this.indeterminate = builder.indeterminate;
    }

    /** Creates a builder; {@code value} is the initial progress, also when built indeterminate. */
    public static ProgressIndicatorBuilder builder(SemanticId semanticId, String semanticName, DeterminateProgress value) {
        return new ProgressIndicatorBuilder(semanticId, semanticName, value);
    }

    @Override protected SkinFamily<?> getSkinFamily() { return TYPE; }

    private static DeterminateProgress checkProgress(DeterminateProgress value) {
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
    public DeterminateProgress getProgressValue() {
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
    public void setValueInBatch(UiBatch batch, DeterminateProgress value) {
        DeterminateProgress checked = checkProgress(Objects.requireNonNull(value, "value"));
        writeInBatch(Objects.requireNonNull(batch, "batch"), semanticId + ".progress", new ProgressWrite(this, checked));
    }

    /** Writes the progress, or makes the indicator indeterminate where {@code value} is null. */
    private static final class ProgressWrite extends KeyMapperBase {
        private final ProgressIndicator indicator;
        private final DeterminateProgress value;

        ProgressWrite(ProgressIndicator indicator, DeterminateProgress value) {
            this.indicator = indicator;
            this.value = value;
        }

        @Override
        protected Outcome computeResult() {
            boolean nowIndeterminate = value == null;
            if (indicator.indeterminate == nowIndeterminate && (nowIndeterminate || value.equals(indicator.progress))) {
                return Outcome.NONE;
            }
            boolean wasIndeterminate = indicator.indeterminate;
            // The clock is read first, so the ratio shown and the new move start at the same time.
            if (indicator.window() != null) {
                indicator.animationTime = indicator.getAnimationTime();
            }
            double shown = indicator.shownRatio();
            indicator.indeterminate = nowIndeterminate;
            if (!nowIndeterminate) {
                indicator.progress = value;
            }
            indicator.noteChange(wasIndeterminate, shown);
            indicator.startSpin();
            return Outcome.CHANGED;
        }

        @Override
        protected boolean isLocked() {
            return true;
        }
    }

    /**
     * Whether the skins draw the indeterminate presentation (a moving band or sliding bars, or,
     * when the state does not run, the still full track) instead of the done part.
     */
    public boolean isPaused() {
        return indeterminate;
    }

    /**
     * How far the move from the previously shown ratio to the current one has come, from 0 to 1;
     * the move takes the theme's motion duration and starts when the progress changes.
     */
    public float getFloatValue() {
        if (movedAt == Long.MIN_VALUE || !isChainShown() || window() == null) {
            return 1.0F;
        }
        return Interpolator.progress(animationTime - movedAt, getThemeBrush().duration());
    }

    /** The done ratio the move to the current value starts from. */
    public double getDoubleValue() {
        return fromRatio;
    }

    /** The done ratio shown now: the move from {@link #fromRatio} to the current ratio so far. */
    private double shownRatio() {
        float moved = getFloatValue();
        return moved >= 1.0F ? ratio() : fromRatio + (ratio() - fromRatio) * moved;
    }

    /** Starts the move to a new value, or the still phase of an indeterminate indicator that does not run. */
    private void noteChange(boolean wasIndeterminate, double shown) {
        if (!indeterminate) {
            // Coming from indeterminate, the bar grows from empty rather than from a stale value.
            fromRatio = wasIndeterminate ? 0.0 : shown;
            movedAt = animationTime;
        } else if (!wasIndeterminate && !state.isAnimating()) {
            stillPhase = getProgressAngle();
            stillSince = animationTime;
        }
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

    /** The spin phase, under the name the ring and sliding-bar skins read. */
    public float getSize() {
        return getProgressAngle();
    }

    /**
     * How long an indeterminate indicator that does not run has been still, in spin periods: the
     * bars slide out during the first 0.22 and the full track slides in during the rest.
     */
    public float getThickness() {
        if (stillSince == Long.MIN_VALUE) {
            return 1.0F;
        }
        return (float) (animationTime - stillSince) / ProgressIndicatorView.SPIN_DURATION_MS;
    }

    /** The spin phase at which the indicator became still; the bars slide out from there. */
    public float getStrokeWidth() {
        return stillPhase;
    }

    /** The colour of the current state. */
    public ArgbColor render(ProgressColors colors) {
        return state.render(Objects.requireNonNull(colors, "colors"));
    }

    /**
     * Whether the indicator animates: it spins (indeterminate and running), its still phase has
     * not ended, or it moves to a new value; and it is shown.
     */
    private boolean isSpinning() {
        boolean spins = indeterminate && state.isAnimating();
        boolean stilling = indeterminate && !state.isAnimating() && getThickness() < 1.0F;
        boolean moving = !indeterminate && getFloatValue() < 1.0F;
        return (spins || stilling || moving) && isChainShown();
    }

    /** Starts the spin with the window's frames once mounted. */
    @Override
    protected void onMount() {
        if (window() != null) {
            animationTime = getAnimationTime();
            if (indeterminate && !state.isAnimating()) {
                stillPhase = getProgressAngle();
                stillSince = animationTime;
            }
        }
        startSpin();
    }

    private void startSpin() {
        WindowContent window = window();
        if (window != null) {
            animationTime = getAnimationTime();
            if (isSpinning()) {
                window.startTransition(this);
            }
        }
    }

    /** The window this indicator is mounted in, or null. */
    private WindowContent window() {
        return hasHost() && host() instanceof WindowContent window ? window : null;
    }

    @Override
    public Outcome seekTo(long time) {
        animationTime = time;
        return Outcome.forInvalidation(InvalidationKind.PAINT);
    }

    @Override
    public boolean isAnimating() {
        return isSpinning();
    }

    @Override
    public Outcome finishAnimation() {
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
