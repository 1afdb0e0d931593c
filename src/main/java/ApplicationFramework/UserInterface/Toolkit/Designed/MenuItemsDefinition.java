package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuNode;

import java.util.List;
import java.util.Objects;

/// The application-owned rows of a dynamic menu, held as one property and replaced
/// whole. It is not usable as a control of its own.
public final class MenuItemsDefinition
    extends ControlDesign<MenuNode[]>
{
    /// The empty content: a dynamic-item menu begins empty until its rows are supplied.
    private static final MenuNode[] EMPTY_ITEMS =
        new MenuNode[0];

    /**
     * This is a Java-only type, so the rows can be supplied only in code and not as authored text.
     */
    private static final ValueType<MenuNode[]> itemsType =
        ValueType.javaOnly("menu items", MenuNode[].class);

    /// The menu's rows, replaced whole; the application supplies them in code.
    public static final Property<MenuNode[],MenuNode[]> itemsProperty =
        Property.define("items", itemsType, EMPTY_ITEMS,
            "Behaviour", "Items", "Application-owned menu rows.");

    public static final MenuItemsDefinition instance = new MenuItemsDefinition();

    private MenuItemsDefinition()
    {
        // The zeros forbid children: the rows live in itemsProperty and are not nested controls.
        super("menu-items", MenuNode[].class,
            0, 0, withBaseProperty(itemsProperty));
    }

    @Override
    protected void validate(BuildContext<MenuNode[]> context)
    {
        /// At most 64 rows, and none of them null.
        MenuNode[] rows =
            context.valueOf(itemsProperty);
        // A count over 64 is reported through check. A null row instead throws
        // NullPointerException from the loop below.
        context.check(rows.length <= 64, "items",
            "at most 64 dynamic menu items");

        for(MenuNode row : rows)
        {
            Objects.requireNonNull(row, "item");
        }
    }

    /**
     * The clone is shallow. The array is new, but both arrays hold the same MenuNode objects.
     */
    @Override
    protected MenuNode[] build(
        BuildContext<MenuNode[]> context,
        List<?> children)
    {
        /// Copied, so the design payload and the built control never share an array.
        return context.valueOf(itemsProperty).clone();
    }

    @Override
    protected void writeState(
        MenuNode[] payload,
        BoundNode<MenuNode[]> node)
    {
        /// The rows are not written here; the text is only marked as used.
        node.markUsed(Defaults.text);
    }

    /**
     * Returning false keeps this design from being used as a control of its own.
     */
    @Override
    boolean isUsable()
    {
        return false;
    }

}
