/*
 * Describes the radio-group control. Its children are radio buttons, and its one property is the
 * Java-owned index of the button selected when the form opens. validate checks the name and that
 * the index falls within the node's children. createGroup relies on that check when it looks the
 * index up among the built buttons and passes that button's semantic id to the RadioGroupBuilder.
 * canContain admits only the RadioButton design.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroupBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.List;

public final class RadioGroup
    extends ControlDesign {

    /**
     * A javaOnly type: the index is owned by Java code, and it defaults to 0, the first button.
     */
    private static final ValueType<Long> indexType
        = ValueType.javaOnly("radio position", Long.class);

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup, Long> selectedIndex
        = Property.define("selected-index", indexType, 0L,
            "Behaviour", "Selected index",
            "Java-owned: the button chosen when the form opens.");

    public static final RadioGroup instance
        = new RadioGroup();

    private RadioGroup() {
        super("radio-group", ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup.class, 1, 256,
            withCommonProperties(selectedIndex));
    }

    @Override
    protected void validate(BuildContext c) {
        c.require(!c.getName().isBlank(), "name",
            "radio-group requires an accessible name");
        // Example: with three child buttons, indexes 0, 1 and 2 pass, while 3 fails with "selected
        // index 3 is not among the group's 3 buttons", as does -1. A group with no children fails
        // for every index.
        long selected = (Long) c.get(selectedIndex);
        int count = c.getNode().getChildren().size();
        c.require(selected >= 0 && selected < count, "selected-index",
            "selected index " + selected + " is not among the "
                + "group's " + count + " buttons");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createGroup(
            (BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup>) context, children);
    }

    protected ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup createGroup(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup> context,
            List<?> children) {
        SemanticId semanticId = context.getSemanticId();
        String accessibleName = context.getName();
        Alignment initialState = context.getAlignment();

        ArrayList<ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton> buttons
            = new ArrayList<>();
        // The unchecked list cast is checked per element when each one is assigned to child, so a
        // child that is not a RadioButton throws ClassCastException here.
        for (ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton child
                : (List<ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton>) children)
            buttons.add(child);

        // intValue narrows the long, but validate has already held the index within the node's
        // child count, so get finds a button.
        SemanticId selectedId = buttons
            .get(context.get(selectedIndex).intValue()).getSemanticId();

        RadioGroupBuilder group
            = ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup.builder(semanticId,
                accessibleName, buttons);
        group.setSelected(selectedId);
        group.setInitialState(initialState);
        return group.build();
    }

    @Override
    public boolean canContain(ControlDesign child) {
        // Compares by identity with the singleton, so only the RadioButton design qualifies as a
        // child.
        return child == RadioButton.instance;
    }
}
