package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandTarget;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyBinding;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Optional;

/// The leaf item: one selectable row with a text, an action and an optional shortcut.
///
/// The shortcut string is parsed with [KeyStrokes#parse]. The optional `focus-region`
/// property names a region; while it is set, the shortcut is available only while focus
/// is in that region.
public final class MenuCommandDefinition
    extends ControlDesign<MenuCommand>
{
    /**
     * The value type is ValueType.COLOR and the default is Defaults.EMPTY. The build reads this
     * property as text through context.textOf.
     */
    public static final Property<MenuCommand,TextValue> textProperty =
        Property.define("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text", "Initial text.");

    public static final Property<MenuCommand,String> actionProperty =
        Property.define("action", ValueType.COMMAND, "activate",
            "Behaviour", "Action", "Initial action.");

    /**
     * Built once when the class loads, before focusRegionProperty below is defined, because that
     * definition uses it.
     */
    private static final ValueType<Optional<BaseControl>> focusRegionType =
        createFocusRegionType();

    /// The property's declared default: no scope, the shortcut lives everywhere.
    private static final Optional<BaseControl> emptyFocusRegion =
        Optional.empty();

    /// The shortcut's scope: the shortcut is available only while focus is in this region.
    public static final Property<MenuCommand,Optional<BaseControl>> focusRegionProperty =
        Property.define("focus-region", focusRegionType, emptyFocusRegion,
            "Behaviour", "Focus region",
            "Shortcut is available only while focus is in this region.");

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final MenuCommandDefinition instance = new MenuCommandDefinition();

    private MenuCommandDefinition()
    {
        // The two zeros are the child bounds, so a command row never holds children.
        super("menu-command", MenuCommand.class, 0, 0,
            withBaseProperty(textProperty, actionProperty,
                MenuSupport.ACCESS_KEY, MenuSupport.ACCELERATOR, focusRegionProperty));
    }

    private static ValueType<Optional<BaseControl>> createFocusRegionType()
    {
        // Optional.class is only a raw Class<Optional>, so the cast goes through Class<?> to reach
        // the generic Optional<BaseControl> type.
        return ValueType.javaOnly("focus region",
            (Class<Optional<BaseControl>>) (Class<?>) Optional.class);
    }

    @Override
    protected void validate(BuildContext<MenuCommand> context)
    {
        context.check(!context.name().isBlank(), "name",
            "an item requires an accessible name");
    }

    /**
     * True only when the shortcut parses, no focus region is set, and the chord is neither ENTER
     * nor ESCAPE. Any other case goes to createLayout.
     */
    static boolean isShortcutAllowed(BuildContext<?> context)
    {
        String shortcutText = context.textOf(MenuSupport.ACCELERATOR);

        // A missing or unparseable shortcut yields an empty parse, so the row gets no command
        // style.
        if(KeyStrokes.targetOf(shortcutText).isEmpty())
        {
            return false;
        }

        // The pattern match treats a raw value that is not an Optional the same as an empty one:
        // no region.
        if(context.storedValue(focusRegionProperty) instanceof
            Optional<?> region && region.isPresent())
        {
            return false;
        }

        /// Enter and Escape are left to the layout's key binding.
        return !KeyStrokes.isPlainKey(shortcutText, "ENTER")
            && !KeyStrokes.isPlainKey(shortcutText, "ESCAPE");
    }

    @Override
    protected CommandStyle createStyle(BuildContext<MenuCommand> context)
    {
        // createStyle and createLayout test the same condition with opposite results, so a row
        // never gets both a style and a key binding.
        if(!isShortcutAllowed(context))
        {
            return null;
        }

        String shortcutText = context.textOf(MenuSupport.ACCELERATOR);
        Command action = context.commandOf(actionProperty);
        /// isShortcutAllowed already proved the chord parses.
        CommandTarget target = KeyStrokes.targetOf(shortcutText).orElseThrow();

        return new CommandStyle(action, target);
    }

    @Override
    protected KeyBinding createLayout(
        BuildContext<MenuCommand> context, ControlTree tree)
    {
        // Reached with the shortcut allowed, the style from createStyle covers the key, so no
        // binding is made here.
        if(isShortcutAllowed(context))
        {
            return null;
        }

        String shortcutText = context.textOf(MenuSupport.ACCELERATOR);
        Command action = context.commandOf(actionProperty);
        // Either command may be absent; orElse(null) then makes the identity comparisons below
        // fail unless the action is itself null.
        Optional<Command> enter = tree.enterCommand();
        Optional<Command> escape = tree.escapeCommand();

        /// A row bound to the tree's own Enter or Escape command keeps the bare key.
        if(action == enter.orElse(null) && KeyStrokes.isPlainKey(shortcutText, "ENTER"))
        {
            return null;
        }

        if(action == escape.orElse(null) && KeyStrokes.isPlainKey(shortcutText, "ESCAPE"))
        {
            return null;
        }

        /// A focus region limits the binding to that region.
        Optional<BaseControl> region = context.valueOf(focusRegionProperty);

        if(region.isPresent())
        {
            // The region is known to be present here, so orElseThrow cannot throw.
            return KeyStrokes.bindingIn(shortcutText, action, region.orElseThrow());
        }

        return KeyStrokes.binding(shortcutText, action);
    }

    @Override
    protected MenuCommand build(BuildContext<MenuCommand> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        String itemText = context.textOf(textProperty);
        Command action = context.commandOf(actionProperty);
        TextSource text = TextSource.of(itemText);
        Optional accessKey = MenuSupport.accessKeyOf(context);

        return new MenuCommand(identity, accessibleName, text, action, accessKey);
    }

    @Override
    protected void writeState(MenuCommand item, BoundNode<MenuCommand> node)
    {
        /// The key is only marked as used; the text is written.
        node.markUsed(MenuSupport.ACCELERATOR);
        MenuSupport.applyCaption(node, textProperty);
    }

}
