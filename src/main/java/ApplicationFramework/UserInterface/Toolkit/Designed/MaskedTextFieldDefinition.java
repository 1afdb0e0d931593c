/*
 * Defines the single shared design for the masked text field, tagged "masked-text-field".
 * Validation rejects a blank accessible name. Build then passes the context's identity, name and
 * alignment to the control's builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.MaskedTextFieldBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.MaskedTextField;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/// A text input with a fixed shape given by a mask.
public final class MaskedTextFieldDefinition
    extends ControlDesign<MaskedTextField>
{
    /**
     * The only instance, since the constructor is private.
     */
    public static final MaskedTextFieldDefinition instance = new MaskedTextFieldDefinition();

    private MaskedTextFieldDefinition()
    {
        // Both child bounds are zero, so the children list given to build is expected to be empty
        // and is ignored.
        super("masked-text-field", MaskedTextField.class, 0, 0,
            withCommonProperties());
    }

    @Override
    protected void validate(BuildContext<MaskedTextField> context)
    {
        /// An accessible name identifies the field for assistive technology.
        context.check(!context.name().isBlank(), "name",
            "masked-text-field requires an accessible name");
    }

    @Override
    protected MaskedTextField build(BuildContext<MaskedTextField> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        Alignment centring = context.alignment();

        MaskedTextFieldBuilder builder =
            MaskedTextField.create(identity, accessibleName);
        // Alignment is the only design state handed to the field; this design declares no mask
        // property of its own.
        builder.setInitialState(centring);

        return builder.build();
    }

}
