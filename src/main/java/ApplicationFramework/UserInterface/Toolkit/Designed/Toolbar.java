/*
 * Describes the toolbar control, whose children are its items. validate checks the accessible name
 * and walks the child nodes once, tracking whether the previous item was a separator so that each
 * separator's position can be tested. createToolbar collects the built children as ToolbarItemKind
 * items and hands them to the ToolbarBuilder with the alignment as the initial state. canContain
 * admits any design whose control type is a ToolbarItemKind.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.List;

/**
 * A command strip. The items are the toolbar's children; a separator may
 * stand between items but never first, last, or adjacent.
 */

public final class Toolbar
    extends ControlDesign {

    public static final Toolbar instance
        = new Toolbar();

    private Toolbar() {
        super("toolbar", ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar.class, 1, 64,
            withCommonProperties());
    }

    @Override
    protected void validate(BuildContext c) {
        c.require(!c.getName().isBlank(), "name",
            "toolbar requires an accessible name");

        List<FormNode> items = c.getNode().getChildren();
        boolean previousSeparator = false;
        // Trace: [a, sep, b] passes; [sep, a] fails at i = 0; [a, sep] fails at i = 1, the last
        // index; [a, sep, sep, b] fails at i = 2 because previousSeparator is true.
        for (int i = 0; i < items.size(); ++i) {
            // Separators are recognised by the node's kind string, not by the type of the control.
            boolean separator
                = items.get(i).getKind().equals("toolbar-separator");
            c.require(!separator
                    || (i > 0 && i < items.size() - 1
                        && !previousSeparator),
                "",
                "toolbar separators cannot be first, "
                    + "last or adjacent");
            previousSeparator = separator;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createToolbar(
            (BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar>) context,
            children);
    }

    protected ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar createToolbar(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar> context,
            List<?> children) {
        SemanticId semanticId = context.getSemanticId();
        String accessibleName = context.getName();
        Alignment initialState = context.getAlignment();

        ArrayList<ToolbarItemKind> items
            = new ArrayList<>();
        // Each element is cast to ToolbarItemKind as it is assigned, so a child of another type
        // throws ClassCastException here.
        for (ToolbarItemKind child
                : (List<ToolbarItemKind>) children)
            items.add(child);

        ToolbarBuilder toolbar
            = ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar.newBuilder(semanticId,
                accessibleName, items);
        toolbar.setInitialState(initialState);
        return toolbar.build();
    }

    @Override
    public boolean canContain(ControlDesign child) {
        // The test is on the design's control class, so a design that declares ToolbarItemKind or
        // any subtype of it is accepted.
        Class<?> representation
            = child.getControlType();
        return ToolbarItemKind.class
            .isAssignableFrom(representation);
    }
}
