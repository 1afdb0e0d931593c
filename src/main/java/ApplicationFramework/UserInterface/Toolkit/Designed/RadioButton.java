/*
 * Describes the radio-button control, which has a single text property and must have an accessible
 * name that is not blank. build casts the raw context and delegates to createButton, which wraps
 * the text in a TextSource and sets the alignment as the initial state. applyProperties casts an
 * existing control and delegates to updateButton, which sends the text only when it has changed.
 * The design reports itself as detached.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

public final class RadioButton
    extends ControlDesign {

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton, TextValue> text
        = Property.define("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text",
            "Initial text.");

    public static final RadioButton instance
        = new RadioButton();

    private RadioButton() {
        super("radio-button", ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton.class, 0, 0,
            withCommonProperties(text));
    }

    @Override
    public boolean isDetached() {
        return true;
    }

    @Override
    protected void validate(BuildContext c) {
        // Fails validation for a blank accessible name and reports it against the name property.
        c.require(!c.getName().isBlank(), "name",
            "radio-button requires an accessible name");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createButton(
            (BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton>) context, children);
    }

    @SuppressWarnings("unchecked")
    protected ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton createButton(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton> context,
            List<?> children) {
        SemanticId semanticId
            = context.getSemanticId();
        String accessibleName
            = context.getName();
        Alignment initialState
            = context.getAlignment();

        // The stored text is read through getText and wrapped in a TextSource; the context's
        // alignment then becomes the initial state.
        RadioButtonBuilder button
            = ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton.builder(semanticId,
                accessibleName,
                TextSource.of(
                    context.getText(
                        RadioButton.text)));
        button.setInitialState(initialState);
        return button.build();
    }

    protected void updateButton(ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton control,
            BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton> node) {
        // When text is unchanged nothing is sent, so a change to another property leaves the
        // control alone; a changed text goes into the node's batch.
        if (!node.isChanged(text))
            return;

        control.updateText(node.getBatch(),
            TextSource.of(node.getText(text)));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyProperties(Object control, BoundNode node) {
        // The control passed in must be a toolkit RadioButton; any other type throws
        // ClassCastException at this cast.
        updateButton((ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton) control, node);
    }
}
