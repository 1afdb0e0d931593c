/*
 * Describes a two-state toggle button whose look is chosen from three flags: rail text, rail icon,
 * and an icon beside the caption. validate requires an accessible name and forbids combining the
 * icon look with either rail look. When bindings are required, it also demands a real image for
 * the icon and rail-icon looks. buildControl picks one of five builder calls from the same flags,
 * then sets the checked state, handler, optional skin and alignment. applyProperties later updates
 * the text, unless the button shows a rail icon alone.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ContentUpdater;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleChange;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Optional;

/** A two-state toggle button. */
public final class ToggleButtonDesign extends ControlDesign<ToggleButton2>
{
    public static final Property<ToggleButton2, TextValue>
        TEXT = Property.create(
            "text",
            ValueType.COLOR,
            Defaults.EMPTY,
            "Appearance",
            "Text",
            "Initial text."
        );

    public static final Property<ToggleButton2, Boolean>
        CHECKED = Property.create(
            "checked",
            ValueType.BOOLEAN,
            false,
            "Behaviour",
            "Checked",
            "Initial checked."
        );

    public static final Property<ToggleButton2, Boolean>
        RAIL_TEXT = Property.create(
            "rail-text",
            ValueType.BOOLEAN,
            false,
            "Appearance",
            "Vertical rail text",
            "Top-to-bottom label with quiet rail chrome."
        );

    public static final Property<ToggleButton2, Boolean>
        RAIL_ICON = Property.create(
            "rail-icon",
            ValueType.BOOLEAN,
            false,
            "Appearance",
            "Rail icon",
            "Upright icon, alone or above vertical text."
        );

    public static final Property<ToggleButton2, Boolean>
        ICON = Property.create(
            "icon",
            ValueType.BOOLEAN,
            false,
            "Appearance",
            "Icon",
            "D292: an icon before the caption, side by side on the ordinary chrome."
        );

    private static final ValueType<ImageSource> IMAGE_TYPE =
        ValueType.javaOnly("toggle image", ImageSource.class);
    /**
     * EmptyPlaceholders.IMAGE is a sentinel that validate checks by reference. Outside preview, an icon
     * look may still be built with it.
     */
    public static final Property<ToggleButton2, ImageSource>
        IMAGE = Property.create(
            "image",
            IMAGE_TYPE,
            EmptyPlaceholders.IMAGE,
            "Appearance",
            "Image",
            "Java image for the rail icon or the icon beside the caption; "
                + "preview uses a sample until supplied."
        );

    /**
     * The skin defaults to an empty Optional, which buildControl treats as no skin and so skips
     * setBindings.
     */
    private static final Optional<ControlSkinInstance<ToggleControlView>> EMPTY_SKIN =
        Optional.empty();
    /**
     * One shared default instance wrapping the empty Optional.
     */
    private static final SkinBinding DEFAULT_SKIN = new SkinBinding(EMPTY_SKIN);
    private static final ValueType<SkinBinding> SKIN_TYPE =
        ValueType.javaOnly("toggle skin", SkinBinding.class);
    public static final Property<ToggleButton2, SkinBinding>
        SKIN = Property.create(
            "skin",
            SKIN_TYPE,
            DEFAULT_SKIN,
            "Appearance",
            "Skin",
            "Java instance skin."
        );

    /**
     * The no-op handler is passed to the builder like any other handler, so every built button has
     * a toggle handler set.
     */
    private static final ContentUpdater NO_OP_HANDLER = new NoOpToggleHandler();
    private static final ValueType<ContentUpdater> HANDLER_TYPE =
        ValueType.handler("toggle handler", ContentUpdater.class, ToggleChange.class);
    public static final Property<ToggleButton2, ContentUpdater>
        HANDLER = Property.create(
            "handler",
            HANDLER_TYPE,
            NO_OP_HANDLER,
            "Behaviour",
            "Toggle callback",
            "Java intent callback."
        );

    public static final ToggleButtonDesign INSTANCE = new ToggleButtonDesign();

    private ToggleButtonDesign()
    {
        super(
            "toggle-button",
            ToggleButton2.class,
            0,
            0,
            withCommonProperties(TEXT, CHECKED, SKIN, HANDLER, RAIL_TEXT, RAIL_ICON, ICON, IMAGE)
        );
    }

    @Override
    protected void validate(final BuildContext<ToggleButton2> context)
    {
        context.require(
            !context.accessibleName().isBlank(),
            "name",
            "toggle-button requires an accessible name"
        );

        /* The icon look excludes the rail looks; in preview, an icon or
         * rail-icon look needs an image supplied from Java. */
        final var icon = context.value(ICON).booleanValue();
        final var railText = context.value(RAIL_TEXT).booleanValue();
        final var railIcon = context.value(RAIL_ICON).booleanValue();
        // For example, icon true with rail-text true makes plainLook false and fails the rule
        // below; icon true with both rail flags false passes.
        final var plainLook = !railText && !railIcon;
        context.require(
            !icon || plainLook,
            "icon",
            "toggle-button takes an icon beside its caption or the rail look, not both"
        );
        // Compared by reference, so only the EmptyPlaceholders.IMAGE instance itself counts as
        // missing.
        final var hasImage = context.value(IMAGE) != EmptyPlaceholders.IMAGE;
        final var bindingsRequired = context.bindingsRequired();
        // Without required bindings, neither image rule is enforced.
        context.require(
            !bindingsRequired || !icon || hasImage,
            "image",
            "an icon toggle-button needs its image from Java"
        );
        // Rail text alone needs no image, so only the rail-icon flag is checked here.
        context.require(
            !bindingsRequired || !railIcon || hasImage,
            "image",
            "a rail-icon toggle-button needs its image from Java"
        );
    }

    @Override
    protected ToggleButton2 buildControl(BuildContext<ToggleButton2> context, List<?> children)
    {
        final var identifier = context.semanticId();
        final var name = context.accessibleName();
        final var placement = context.alignment();

        final var text = context.textValue(TEXT);
        final var checked = context.value(CHECKED);
        final var builder = ToggleButton2.builder(identifier, name);
        final var railText = context.value(RAIL_TEXT);
        final var railIcon = context.value(RAIL_ICON);
        // The label is built once and reused by whichever look below takes text.
        final var label = TextSource.of(text);
        /* Rail looks: icon alone, text alone, or icon above the vertical text. */
        if (railIcon) {
            // The rail icon wins over ICON here; validate has already rejected ICON combined with
            // either rail flag.
            final var image = context.value(IMAGE);
            if (railText)
                builder.setImageAndText(image, label);
            else builder.setRailImage(image);
        } else if (railText) {
            // Rail text without a rail icon shows the label alone and reads no image.
            builder.setRailContent(label);
        } else if (context.value(ICON)) {
            // Reached only when both rail flags are false, matching the plainLook rule in
            // validate.
            builder.setIconAndText(context.value(IMAGE), label);
        } else builder.setText(label);
        builder.setChecked(checked);
        builder.setToggleHandler(context.value(HANDLER));
        final var skin = context.value(SKIN).asOptional();
        // An empty skin leaves the builder without bindings; orElseThrow cannot throw after
        // isPresent returns true.
        if (skin.isPresent())
            builder.setBindings(skin.orElseThrow());
        builder.setStyle(placement);

        return builder.build();
    }

    @Override
    protected void applyProperties(ToggleButton2 node, BoundNode<ToggleButton2> values)
    {
        // Mirrors buildControl: a rail icon without rail text shows no label.
        final var railIcon = values.readFlag(RAIL_ICON);
        final var railText = values.readFlag(RAIL_TEXT);
        if (railIcon && !railText) {
            // TEXT is still consumed on this path, but no text is set, since that look has no
            // caption.
            values.consume(TEXT);
            return;
        }
        // For the label looks, a missing TEXT leaves the current text untouched.
        if (!values.has(TEXT))
            return;
        node.setText(values.key(), TextSource.of(values.text(TEXT)));
    }
}
