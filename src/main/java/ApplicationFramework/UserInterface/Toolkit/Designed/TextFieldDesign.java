/*
 * Describes the single-line text field as a set of typed properties, checks them and turns them
 * into a TextField. validate rejects a blank accessible name or initial text longer than the
 * maximum length. buildControl then reads the same context values into a TextField builder, and
 * applyProperties pushes a bound placeholder onto an existing field. The two no-op callback
 * instances act as sentinels: buildControl and isDefaultCallback compare against them by reference
 * to tell whether a caller supplied a real handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.function.Consumer;

/** Single-line text input and its optional hint. */
public final class TextFieldDesign extends ControlDesign<TextField>
{
    public static final Property<TextField, TextValue>
        TEXT = Property.create(
            "text",
            ValueType.COLOR,
            Defaults.EMPTY,
            "Appearance",
            "Text",
            "Initial text."
        );

    /**
     * Bounds the width to 0 through 1024 characters; 0 is the one value that buildControl does not
     * pass to the builder.
     */
    private static final ValueType<Long> WIDTH_RANGE = RangeType.of(0, 1024);
    public static final Property<TextField, Long>
        WIDTH = Property.create(
            "width",
            WIDTH_RANGE,
            20L,
            "Behaviour",
            "Width",
            "Width in characters; zero uses the theme's field width."
        );

    /**
     * The lower bound of 1 rules out a zero limit, and the upper bound of Integer.MAX_VALUE keeps
     * intValue in buildControl from overflowing.
     */
    private static final ValueType<Long> MAXIMUM_LENGTH_RANGE = RangeType.of(1, Integer.MAX_VALUE);
    public static final Property<TextField, Long>
        MAXIMUM_LENGTH = Property.create(
            "maximum-length",
            MAXIMUM_LENGTH_RANGE,
            4_096L,
            "Behaviour",
            "Maximum length",
            "Initial maximum length."
        );

    /**
     * Held as one shared instance so buildControl can recognise the default by identity; any other
     * consumer that does nothing would still count as a real handler.
     */
    private static final Consumer<TextEditEvent> NO_OP_EDIT_CALLBACK = new NoOpTextEditCallback();
    private static final ValueType<Consumer<TextEditEvent>> EDIT_CALLBACK_TYPE =
        ValueType.intent("TextField callback", TextEditEvent.class);
    public static final Property<TextField, Consumer<TextEditEvent>>
        ON_EDIT = Property.create(
            "on-edit",
            EDIT_CALLBACK_TYPE,
            NO_OP_EDIT_CALLBACK,
            "Behaviour",
            "Callback",
            "Java-owned value callback."
        );

    /**
     * Shared sentinel for ON_COMMIT, compared by identity in buildControl and isDefaultCallback.
     */
    private static final Consumer<ControlEvent> NO_OP_COMMIT_CALLBACK = new NoOpTextCommitCallback();
    private static final ValueType<Consumer<ControlEvent>> COMMIT_CALLBACK_TYPE =
        ValueType.intent("TextField callback", ControlEvent.class);
    public static final Property<TextField, Consumer<ControlEvent>>
        ON_COMMIT = Property.create(
            "on-commit",
            COMMIT_CALLBACK_TYPE,
            NO_OP_COMMIT_CALLBACK,
            "Behaviour",
            "Callback",
            "Java-owned value callback."
        );

    public static final Property<TextField, TextValue>
        PLACEHOLDER = Property.create(
            "placeholder",
            ValueType.COLOR,
            Defaults.EMPTY,
            "Appearance",
            "Placeholder",
            "Hint while the text is empty."
        );

    private static final SchemaMigration REQUIREMENTS =
        new ProgressVariant(1L);

    public static final TextFieldDesign INSTANCE = new TextFieldDesign();

    private TextFieldDesign()
    {
        super(
            "text-field",
            TextField.class,
            0,
            0,
            withCommonProperties(TEXT, WIDTH, MAXIMUM_LENGTH, ON_EDIT, ON_COMMIT, PLACEHOLDER)
        );
    }

    @Override public long getVersion() { return 2L; }
    @Override protected List<SchemaMigration> getPrerequisites() { return List.of(REQUIREMENTS); }

    @Override
    protected void validate(final BuildContext<TextField> context)
    {
        context.require(
            !context.accessibleName().isBlank(),
            "name",
            "text-field requires an accessible name"
        );

        final var text = context.textValue(TEXT);
        final var maxLength = context.value(MAXIMUM_LENGTH);
        // The check is inclusive. For example, initial text "hello" (length 5) fails with a
        // maximum length of 4 and passes with a maximum of 5.
        context.require(
            text.length() <= maxLength,
            "text",
            "initial text exceeds maximum length"
        );
    }

    @Override
    protected TextField buildControl(BuildContext<TextField> context, List<?> children)
    {
        final var identifier = context.semanticId();
        final var name = context.accessibleName();
        final var placement = context.alignment();

        final var text = context.textValue(TEXT);
        final var builder = TextField.builder(identifier, name, text);
        // Width 0 skips setWidth below, so the builder keeps its own width; width 20 calls
        // setWidth(20).
        final var textWidth = context.value(WIDTH).intValue();
        final var maximumLength = context.value(MAXIMUM_LENGTH).intValue();

        if (textWidth > 0)
            builder.setWidth(textWidth);
        builder.setMaximumLength(maximumLength);
        builder.setAlignment(placement);
        builder.setPlaceholder(context.textValue(PLACEHOLDER));
        final var editCallback = context.value(ON_EDIT);
        // Only a handler other than the sentinel is wrapped and installed, so the default leaves
        // the builder with no edit handler set.
        if (editCallback != NO_OP_EDIT_CALLBACK)
            builder.setEditHandler(editCallback::accept);
        final var commitCallback = context.value(ON_COMMIT);
        if (commitCallback != NO_OP_COMMIT_CALLBACK)
            builder.setCommitHandler(commitCallback::accept);

        return builder.build();
    }

    @Override
    protected void applyProperties(TextField node, BoundNode<TextField> values)
    {
        // TEXT is handed to consume and never written to the node here; only PLACEHOLDER, when
        // present, is applied to the existing field.
        values.consume(TEXT);
        if (values.has(PLACEHOLDER))
            node.setPlaceholder(values.key(), TextSource.of(values.text(PLACEHOLDER)));
    }

    /**
     * True only for the two sentinel instances held by this class; a separately created consumer
     * that also does nothing returns false.
     */
    static boolean isDefaultCallback(final Consumer<?> callback)
    {
        return (callback == NO_OP_EDIT_CALLBACK) || (callback == NO_OP_COMMIT_CALLBACK);
    }
}
