package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Binds a {@link PartDeclaration} to an application-owned {@link ValueHolder}.
 *
 * @param <C> the control type which defines the part
 * @param <T> the Java value written to and read from that part
 */
public final class PartBinding<C, T> {

    /**
     * Each accessor is shared by every binding of its kind.
     */
    private static final ValueCodec<CheckBox, Boolean> BOOLEAN_ACCESSOR = new BooleanPartAccessor();

    private static final ValueCodec<IntegerStepper, Long> LONG_ACCESSOR = new LongCounterCodec();

    private static final ValueCodec<TextField, String> STRING_ACCESSOR = new TextCodec();

    private static final ValueCodec<FixedChoiceSelector, Long> INDEX_ACCESSOR = new SelectedIndexCodec();

    private static final ValueCodec<HorizontalSlider, Long> SIZE_ACCESSOR = new LongValueCodec();

    private static final ValueCodec<ColourSelector, Integer> INTEGER_ACCESSOR = new ColourCodec();

    private static final ValueCodec<RadioGroup, Long> RADIO_ACCESSOR = new RadioGroupCodec();

    /** The radio group's "no button chosen" position. */
    private static final long NONE = -1L;

    final PartDeclaration<C> part;
    private final CodecBridge<C, ?, T> accessor;
    final ValueHolder<T> value;
    private final List<FieldCheck<? super T>> checks;

    private PartBinding(PartDeclaration<C> part, CodecBridge<C, ?, T> accessor, ValueHolder<T> value,
            List<FieldCheck<? super T>> checks) {
        this.part = Objects.requireNonNull(part, "part");
        String key = part.key();
        // A key of 256 characters is accepted; 257 throws.
        if (key.length() > 256) {
            throw new IllegalArgumentException("part key '" + key
                + "' is longer than the 256 characters a field's error code holds");
        }
        this.accessor = accessor;
        this.value = Objects.requireNonNull(value, "value");
        // Copied, so copies made by withCheck never share a list; List.copyOf also rejects null
        // checks.
        this.checks = List.copyOf(checks);
    }

    private static <C, T> PartBinding<C, T> of(PartDeclaration<C> part, ValueCodec<C, T> accessor,
            ValueHolder<T> value) {
        // Direct parts pass the control's value through unchanged as the field's value.
        IdentityConverter<T> identity = new IdentityConverter<>();
        CodecBridge<C, T, T> bridge = new CodecBridge<>(accessor, identity);
        return new PartBinding<>(part, bridge, value, List.of());
    }

    /** @return a binding that reads and writes a check-box part's checked state */
    public static PartBinding<CheckBox, Boolean> booleanPart(PartDeclaration<CheckBox> part, ValueHolder<Boolean> value) {
        return of(part, BOOLEAN_ACCESSOR, value);
    }

    /** @return a binding that reads and writes a counter part's value */
    public static PartBinding<IntegerStepper, Long> longPart(PartDeclaration<IntegerStepper> part,
            ValueHolder<Long> value) {
        return of(part, LONG_ACCESSOR, value);
    }

    /** @return a binding that passes a text part's text through unchanged */
    public static PartBinding<TextField, String> stringPart(PartDeclaration<TextField> part,
            ValueHolder<String> value) {
        return of(part, STRING_ACCESSOR, value);
    }

    /**
     * A text part whose value is not itself text: the conversion turns the
     * part's text into the field's value.
     */
    public static <T> PartBinding<TextField, T> convertedPart(PartDeclaration<TextField> part,
            TextConverter<T> converter, ValueHolder<T> value) {
        // Rejected before the codec is built, so the error names the conversion.
        Objects.requireNonNull(converter, "conversion");
        TextConverterAdapter<T> codec = new TextConverterAdapter<>(converter);
        CodecBridge<TextField, String, T> bridge = new CodecBridge<>(STRING_ACCESSOR, codec);
        return new PartBinding<>(part, bridge, value, List.of());
    }

    /** @return a binding that reads and writes a fixed-choice part's selected option index */
    public static PartBinding<FixedChoiceSelector, Long> indexPart(PartDeclaration<FixedChoiceSelector> part,
            ValueHolder<Long> value) {
        return of(part, INDEX_ACCESSOR, value);
    }

    /** @return a binding that reads and writes a slider part's value */
    public static PartBinding<HorizontalSlider, Long> sizePart(PartDeclaration<HorizontalSlider> part,
            ValueHolder<Long> value) {
        return of(part, SIZE_ACCESSOR, value);
    }

    /** @return a binding that reads and writes a colour-selector part's value */
    public static PartBinding<ColourSelector, Integer> integerPart(
            PartDeclaration<ColourSelector> part,
            ValueHolder<Integer> value) {
        return of(part, INTEGER_ACCESSOR, value);
    }

    /**
     * A binding that writes and reads a radio-group part's chosen button by its
     * position from zero. A group with no chosen button reads as -1, which the
     * binding refuses.
     */
    public static PartBinding<RadioGroup, Long> radioPart(
            PartDeclaration<RadioGroup> part,
            ValueHolder<Long> value) {
        // Checked here because part.key() is read before the constructor's own check.
        Objects.requireNonNull(part, "part");
        String label = part.key();
        // The converter keeps the key so its errors name the part.
        Converter<Long, Long> accessor = new RadioPartAccessor(label);
        CodecBridge<RadioGroup, Long, Long> bridge = new CodecBridge<>(RADIO_ACCESSOR, accessor);
        return new PartBinding<>(part, bridge, value, List.of());
    }

    /** @return a copy which judges the value the field reads out of the form */
    public PartBinding<C, T> withCheck(FieldCheck<? super T> check) {
        // Returns a new binding and leaves this one unchanged; checks run in the order they were
        // added.
        Objects.requireNonNull(check, "check");
        List<FieldCheck<? super T>> widened = new ArrayList<>(checks);
        widened.add(check);
        return new PartBinding<>(part, accessor, value, widened);
    }

    /** @return the part this binding fills */
    public PartDeclaration<C> getPart() {
        return part;
    }

    void write(DesignBindingsBuilder bindings) {
        T value = this.value.get();
        // A null from the holder is refused here with the part's key, before any accessor sees it.
        if (value == null) {
            throw new IllegalArgumentException("the value bound to part '" + part.key() + "' read null");
        }
        accessor.write(bindings, part, value);
    }

    private C castOwner(Object control) {
        // A control of another type throws ClassCastException.
        return part.owner().type().cast(control);
    }

    /** @return the live control's value, converted, or the conversion's refusal */
    ConversionResult<T> read(Object control) {
        C owner = castOwner(control);
        return accessor.read(owner);
    }

    /**
     * Shows a value in the live control.
     */
    void display(UiBatch batch, Object control, T shown) {
        Objects.requireNonNull(shown, "shown");
        C owner = castOwner(control);
        accessor.apply(batch, owner, shown);
    }

    /** @return the entry binding for the live control */
    Binding<C, ?> access(Object control) {
        C owner = castOwner(control);
        return accessor.createBinding(part, owner);
    }

    /** Same as {@link #access(Object)}. */
    Binding<C, ?> matches(Object control) {
        return access(control);
    }

    /** Same as {@link #inspect(Object)}. */
    ControlBuild check(Object control) {
        return inspect(control);
    }

    /**
     * A snapshot of the live control for one read: the entry binding, its
     * converted value or its refusal, the problem the checks report, and the
     * control.
     */
    ControlBuild inspect(Object control) {
        C owner = castOwner(control);
        // One snapshot supplies the binding, result and control, so all three come from the same
        // read.
        ValueSnapshot<C, T> snapshot = accessor.createSnapshot(part, owner);
        Binding<C, ?> entry = snapshot.binding();
        ConversionResult<T> result = snapshot.result();
        Optional<FieldProblem> problem = problemOf(result);
        BaseControl ownerControl = snapshot.control();
        return new ControlBuild(this, entry, result, problem, ownerControl);
    }

    /** The conversion's refusal, else the first error a check reports, else the first warning. */
    private Optional<FieldProblem> problemOf(ConversionResult<T> result) {
        // A refusal skips the checks. Checks answering warning A, error B, warning C yield B;
        // checks answering A and C yield A.
        if (!result.isConverted()) {
            return Optional.of(result.getRefusal());
        }
        T outcome = result.getValue();
        Optional<FieldProblem> warning = Optional.empty();
        for (FieldCheck<? super T> check : checks) {
            Optional<FieldProblem> problem = check.check(outcome);
            // A null answer throws instead of counting as no problem.
            Objects.requireNonNull(problem,
                    "a field check answered null: it answers Optional.empty() for a value without a problem");
            if (problem.isEmpty()) {
                continue;
            }
            if (problem.orElseThrow().isError()) {
                // An error wins over any warning.
                return problem;
            }
            if (warning.isEmpty()) {
                // Only the first warning is kept.
                warning = problem;
            }
        }
        return warning;
    }
}
