/*
 * Declares a choice option. validate insists on a non-blank accessible name, and build passes the
 * identity, name, caption and enabled flag straight to TabItem.create.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TabItem;

import java.util.List;

/**
 * One option of a choice selector: its accessible name, text and enabled state, built as a {@link TabItem}.
 */
public final class ChoiceOptionDesign extends ControlDesign<TabItem> {

    public static final Property<TabItem, TextValue> text = Property.create("text",
            ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text", "Initial text.");
    /**
     * Defaults to true, so an option is enabled unless the author turns it off.
     */
    public static final Property<TabItem, Boolean> enabled = Property.create("enabled",
            ValueType.BOOLEAN, Boolean.TRUE, "Behaviour", "Enabled", "Initial enabled.");

    public static final ChoiceOptionDesign instance = new ChoiceOptionDesign();

    private ChoiceOptionDesign() {
        super("choice-option", TabItem.class, 0, 0, withBaseProperty(text, enabled));
    }

    @Override protected void validate(BuildContext<TabItem> c) {
        // Names that are only whitespace fail as well as empty ones.
        c.require(!c.name().isBlank(), "name", "an item requires an accessible name");
    }
    @Override protected TabItem build(BuildContext<TabItem> c, List<?> content) {
        return TabItem.create(c.semanticId(), c.name(), c.text(text), c.get(enabled));
    }
}
