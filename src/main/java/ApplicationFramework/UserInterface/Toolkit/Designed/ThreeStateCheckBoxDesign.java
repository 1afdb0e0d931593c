/*
 * Describes a three-state check box by its text and initial TriState, which defaults to UNCHECKED.
 * validate only insists on a non-blank accessible name. buildControl copies text, state and
 * alignment into the control's builder, and applyProperties rebinds the text of an existing box
 * when a TEXT value is bound.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBox;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/** A check box with three check states. */
public final class ThreeStateCheckBoxDesign extends ControlDesign<ThreeStateCheckBox>
{
    public static final Property<ThreeStateCheckBox, TextValue>
        TEXT = Property.create(
            "text",
            ValueType.COLOR,
            Defaults.EMPTY,
            "Appearance",
            "Text",
            "Initial text."
        );

    /**
     * The allowed values come from RangeType.CHECK_STATE; a box built without this property starts
     * UNCHECKED.
     */
    public static final Property<ThreeStateCheckBox, TriState>
        CHECK_STATE = Property.create(
            "check-state",
            RangeType.CHECK_STATE,
            TriState.UNCHECKED,
            "Behaviour",
            "Check state",
            "Initial check state."
        );

    public static final ThreeStateCheckBoxDesign INSTANCE = new ThreeStateCheckBoxDesign();

    private ThreeStateCheckBoxDesign()
    {
        super(
            "three-state-check-box",
            ThreeStateCheckBox.class,
            0,
            0,
            withCommonProperties(TEXT, CHECK_STATE)
        );
    }

    @Override
    protected void validate(final BuildContext<ThreeStateCheckBox> context)
    {
        context.require(
            !context.accessibleName().isBlank(),
            "name",
            "three-state-check-box requires an accessible name"
        );
    }

    @Override
    protected ThreeStateCheckBox buildControl(
        BuildContext<ThreeStateCheckBox> context,
        List<?> children
    )
    {
        final var identifier = context.semanticId();
        final var name = context.accessibleName();
        final var placement = context.alignment();

        final var text = context.textValue(TEXT);
        final var checkState = context.value(CHECK_STATE);
        // Unlike the text field's builder, this one takes no text argument; the text is set
        // through withText below.
        final var builder = ThreeStateCheckBox.builder(identifier, name);

        builder.withText(text);
        builder.withState(checkState);
        builder.withPlacement(placement);
        return builder.build();
    }

    @Override
    protected void applyProperties(
        ThreeStateCheckBox node,
        BoundNode<ThreeStateCheckBox> values
    )
    {
        // Only TEXT is re-applied here. The check state set at build time is left alone, and with
        // no bound text the method does nothing.
        if (!values.has(TEXT))
            return;

        node.bindText(values.key(), TextSource.of(values.text(TEXT)));
    }
}
