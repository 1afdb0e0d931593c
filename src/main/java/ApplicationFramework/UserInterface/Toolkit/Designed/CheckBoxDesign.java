/*
 * Declares a check box built from its caption, initial mark and Java callback through a
 * CheckBoxBuilder. There is no extra validation, so an unnamed box with an empty caption still
 * builds. apply later updates only the caption of a bound box.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckStateHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * A check box's authoring declaration: its caption, the initial {@code checked} mark and
 * {@code handler}, its Java-owned callback.
 */
public final class CheckBoxDesign extends ControlDesign<CheckBox> {

    public static final Property<CheckBox, TextValue> text = Property.create("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text", "Displayed caption.");
    /** The initial mark: {@code true} arrives checked. */
    public static final Property<CheckBox, Boolean> checked = Property.create("checked", ValueType.BOOLEAN,
            Boolean.valueOf(false), "Behaviour", "Checked", "Initial checked state.");

    /**
     * Default callback; build hands whatever handler is set, this one included, to the builder.
     */
    private static final CheckStateHandler noopHandler = new NoopCheckBoxHandler();
    private static final ValueType<CheckStateHandler> callbackType = ValueType.callback("CheckBox callback", CheckStateHandler.class, CheckState.class);
    public static final Property<CheckBox, CheckStateHandler> handler = Property.create("handler", callbackType, noopHandler,
            "Behaviour", "Callback", "Java-owned value callback.");

    public static final CheckBoxDesign instance = new CheckBoxDesign();

    private CheckBoxDesign() {
        super("check-box", CheckBox.class, 0, 0, properties(text, checked, handler));
    }

    @Override protected CheckBox build(BuildContext<CheckBox> c, List<?> content) {
        SemanticId identity = c.semanticId();
        String accessibleName = c.name();
        Alignment orientation = c.alignment();
        // The caption and initial checked state go into the builder call itself, not through
        // setters.
        CheckBoxBuilder b = CheckBox.builder(identity, TextSource.of(c.text(text)), c.get(checked));
        // An empty name leaves the label unset instead of setting an empty one.
        if (!accessibleName.isEmpty()) b.setLabel(accessibleName);
        b.setStyle(orientation);
        b.setCheckHandler(c.get(handler));
        return b.build();
    }
    @Override protected void apply(CheckBox b, BoundNode<CheckBox> node) {
        // Nodes without a text value are skipped; the checked state is never re-applied here.
        if (!node.has(text)) return;
        b.setText(node.target(), TextSource.of(node.value(text)));
    }
}
