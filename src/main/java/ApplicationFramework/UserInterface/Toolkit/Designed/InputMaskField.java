/*
 * Describes a text field whose typing follows a mask. The mask is a text property that validate
 * checks by compiling it with InputMask, and buildMaskField compiles it again for the field, so
 * validation must pass before a build or that compile can throw. The field's text, width and edit
 * and commit callbacks reuse TextFieldDesign's properties. applyProperties only marks the text as
 * applied and never writes it back into a built field.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputMask;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

import java.util.List;
import java.util.function.Consumer;

/**
 * The design of the input mask field: a text field whose input follows an authored mask.
 */
public final class InputMaskField extends ControlDesign {

    /** The mask pattern. */
    public static final Property<TextField, String> mask =
            Property.create("mask", ValueType.TEXT, "####", "Behaviour", "Input mask",
                    "The pattern typed into: # a digit, A a letter, * either, \\ before a literal.");

    /** Singleton design. */
    public static final InputMaskField instance = new InputMaskField();

    private InputMaskField() {
        // The control class is the plain TextField; only the mask property is specific to this
        // design.
        super("input-mask-field", TextField.class, 0, 0,
                ControlDesign.withCommonProperties(mask, TextFieldDesign.TEXT, TextFieldDesign.WIDTH,
                        TextFieldDesign.ON_EDIT, TextFieldDesign.ON_COMMIT));
    }

    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "input-mask-field requires an accessible name");
        // Validity is decided only by whether InputMask.compile accepts the text; the message
        // describes the rules to the author.
        context.check(isValidMask((String) context.get(mask)), "mask",
                "the input mask needs a slot (# A *), at most 256 characters, no stray \\ and no _ literal");
    }

    protected TextField buildMaskField(BuildContext<TextField> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        final String initialText = context.text(TextFieldDesign.TEXT);

        final InputMask behavior = InputMask.compile(context.get(mask));

        final TextFieldBuilder builder = TextField.builder(id, name, initialText);
        builder.setMask(behavior);
        // A width of zero or less leaves the builder's default.
        final int declaredWidth = context.get(TextFieldDesign.WIDTH).intValue();
        if (declaredWidth > 0) {
            builder.setWidth(declaredWidth);
        }
        builder.setAlignment(alignment);
        final Consumer<TextEditEvent> editHandler = context.get(TextFieldDesign.ON_EDIT);
        // Listeners are attached only for authored callbacks; the default callback leaves the
        // builder with no edit listener set, and the same holds for commit below.
        if (!TextFieldDesign.isDefaultCallback(editHandler)) {
            builder.setEditListener(editHandler::accept);
        }
        final Consumer<ControlEvent> commitHandler = context.get(TextFieldDesign.ON_COMMIT);
        if (!TextFieldDesign.isDefaultCallback(commitHandler)) {
            builder.setCommitListener(commitHandler::accept);
        }
        return builder.build();
    }

    protected void applyProperties(TextField field, BoundNode<TextField> node) {
        // Marks the text as applied without writing it, so a changed text property does not
        // replace what is already in a built field.
        node.markApplied(TextFieldDesign.TEXT);
    }

    /** Whether {@link InputMask} accepts the text as a mask. */
    private static boolean isValidMask(String mask) {
        // Only IllegalArgumentException counts as a rejected mask; any other exception from
        // compile propagates to the caller.
        try {
            InputMask.compile(mask);
            return true;
        } catch (IllegalArgumentException rejected) {
            return false;
        }
    }

    @Override protected void applyProperties(Object field, BoundNode node) {
        applyProperties((TextField) field, node);
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildMaskField(context, children);
    }
}
