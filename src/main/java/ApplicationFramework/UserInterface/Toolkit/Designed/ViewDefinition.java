/*
 * Defines the view element, which places another form named by the UUID in its form property.
 * FormIdSyntax reads and writes that UUID, and validate rejects the property's default, so each
 * view must name a form explicitly. When properties are bound, Defaults.TEXT is omitted for the
 * view.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.List;
import java.util.UUID;

/**
 * {@code view}: places a form, named by its document identity.
 */
public final class ViewDefinition extends ControlDesign {

    /** The prefix of value properties on a view element. */
    public static final String VALUE_PREFIX = "value.";

    /**
     * Default for FORM. validate compares against this same value, so a view that leaves form
     * unset fails.
     */
    private static final UUID NIL_FORM = new UUID(0L, 0L);

    private static final ValueType<UUID> FORM_SYNTAX =
            new FormIdSyntax();

    /** The form this view places, by its document identity. */
    public static final Property<BaseControl, UUID> FORM =
            Property.of(
                    "form",
                    FORM_SYNTAX,
                    NIL_FORM,
                    "Behaviour", "Form",
                    "The view this places: the document identity of its form.");

    public static final ViewDefinition INSTANCE =
            new ViewDefinition();

    private ViewDefinition() {
        super(
                "view", BaseControl.class, 0, 0,
                withBaseProperty(FORM));
    }

    @Override
    protected void validate(BuildContext context) {
        context.require(
                !((UUID) context.get(FORM)).equals(NIL_FORM), "form",
                "a view names the form it places by its document identity");
    }

    protected BaseControl createView(
            BuildContext<BaseControl> context,
            List<?> children) {
        return (BaseControl) children.getFirst();
    }

    protected void applyProperties(
            BaseControl view, BoundNode<BaseControl> node) {
        // Only Defaults.TEXT is omitted; no other property is applied here.
        node.omit(Defaults.TEXT);
    }

    @Override
    protected void applyProperties(Object view, BoundNode node) {
        applyProperties((BaseControl) view, node);
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createView(context, children);
    }
}
