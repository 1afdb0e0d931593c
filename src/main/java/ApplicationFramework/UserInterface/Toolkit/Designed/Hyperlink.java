package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkBehavior;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/** The design of the hyperlink. */
public final class Hyperlink extends ControlDesign {

    /** Initial text. */
    public static final Property<HyperlinkBehavior, Action> text = Property.create("text", ValueType.COLOR, CommonProperties.EMPTY, "Appearance", "Text", "Initial text.");

    /** Initial action. */
    public static final Property<HyperlinkBehavior, String> action = Property.create("action", ValueType.COMMAND, "activate", "Behaviour", "Action", "Initial action.");

    /** Singleton design. */
    public static final Hyperlink instance = new Hyperlink();

    private Hyperlink() {
        // No child controls.
        super("hyperlink", HyperlinkBehavior.class, 0, 0, ControlDesign.withCommonProperties(text, action));
    }

    /** Requires an accessible name. */
    @Override protected void validate(BuildContext context) {
        // A blank name fails validation.
        context.check(!context.name().isBlank(), "name", "hyperlink requires an accessible name");
    }

    /** Builds the hyperlink control. */
    protected HyperlinkBehavior buildHyperlink(BuildContext<HyperlinkBehavior> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        // The text property is resolved to a plain string before it reaches the builder.
        final String initialText = context.text(text);
        // The action is resolved to a Command only here. applyProperties never reapplies it.
        final Command initialAction = context.command(action);

        final HyperlinkBuilder builder = HyperlinkBehavior.builder(id, name);

        builder.setText(initialText);
        builder.setAction(initialAction);

        builder.setAlignment(alignment);
        return builder.build();
    }

    /** Applies changed text; other properties are left as they are. */
    protected void applyProperties(HyperlinkBehavior behavior, BoundNode<HyperlinkBehavior> node) {
        // Only a text change reaches the live control. With no change the batch is not touched.
        if (!node.hasChanged(text)) {
            return;
        }
        final UiBatch batch = node.batch();
        final String replacementText = node.text(text);
        // The new text goes through the node's batch.
        behavior.setText(batch, TextSource.of(replacementText));
    }

    @Override protected void applyProperties(Object behavior, BoundNode node) {
        // Generic bridge: anything other than a HyperlinkBehavior fails the cast.
        applyProperties((HyperlinkBehavior) behavior, node);
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildHyperlink(context, children);
    }
}
