/*
 * Describes a hyperlink with a text and an action. buildHyperlink reads the id, name, alignment,
 * text and the action resolved as a Command, and passes them to the hyperlink's builder; validate
 * requires a non-blank name. After the first build, applyProperties pushes only a changed text
 * into the live control, inside the node's batch, and leaves the action as built.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/** The design of the hyperlink. */
public final class Hyperlink extends ControlDesign {

    /** Initial text. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink, TextValue> text = Property.create("text", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text", "Initial text.");

    /** Initial action. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink, String> action = Property.create("action", ValueType.COMMAND, "activate", "Behaviour", "Action", "Initial action.");

    /** Singleton design. */
    public static final Hyperlink instance = new Hyperlink();

    /**
     * Both child counts are 0, and buildHyperlink never reads its children.
     */
    private Hyperlink() {
        super("hyperlink", ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink.class, 0, 0, ControlDesign.withCommonProperties(text, action));
    }

    /** Requires an accessible name. */
    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "hyperlink requires an accessible name");
    }

    /** Builds the hyperlink control. */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink buildHyperlink(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        final String initialText = context.text(text);
        // The action text, "activate" by default, is resolved through the context into a Command
        // rather than passed on as a string.
        final Command initialAction = context.command(action);

        final HyperlinkBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink.newBuilder(id, name);

        builder.withText(initialText);
        builder.withCommand(initialAction);

        builder.withStyle(alignment);
        return builder.build();
    }

    /** Applies changed text; other properties are left as they are. */
    protected void applyProperties(ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink behavior, BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink> node) {
        // Returns early when the text is unchanged, so an edit to any other property, the action
        // included, leaves the control untouched.
        if (!node.hasChanged(text)) {
            return;
        }
        final UiBatch batch = node.batch();
        final String replacementText = node.text(text);
        // The write joins the node's batch rather than being applied on its own.
        behavior.writeText(batch, TextSource.of(replacementText));
    }

    @Override protected void applyProperties(Object behavior, BoundNode node) {
        // Bridge from the raw signature: any behavior that is not a Hyperlink fails the cast with
        // ClassCastException.
        applyProperties((ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink) behavior, node);
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildHyperlink(context, children);
    }
}
