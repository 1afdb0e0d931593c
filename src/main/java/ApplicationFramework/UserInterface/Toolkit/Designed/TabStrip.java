package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.PressListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripVocabularyBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabCloseEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripVocabulary;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TapEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.TapListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.List;

/**
 * The design of the tab strip: a row of one to sixty-four tabs.
 */
public final class TabStrip extends ControlDesign {

    /** The default close and add button names. */
    private static final TabStripVocabulary defaultCloseButtonName = TabStripVocabulary.getDefault();

    /** The default close button name. */
    private static final String defaultCloseButtonText = defaultCloseButtonName.getCloseTab();

    /** The default add button name. */
    private static final String defaultAddButtonText = defaultCloseButtonName.getAddTab();

    /** The default close button name as a property value. */
    private static final TextValue closeButtonLabel = TextValue.literal(defaultCloseButtonText);

    /** The default add button name as a property value. */
    private static final TextValue addButtonLabel = TextValue.literal(defaultAddButtonText);

    /** The tabs share one width. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip, Boolean> equalTabWidths =
            Property.create("equal-tab-widths", ValueType.BOOLEAN, false, "Layout", "Equal tab widths",
                    "D336: the tabs share one width, as WinUI's TabWidthMode.Equal.");

    /** An add button after the last tab, whose press the add handler receives. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip, Boolean> addTabButton =
            Property.create("add-tab-button", ValueType.BOOLEAN, false, "Behaviour", "Add button",
                    "D336: an add button after the last tab, whose press the add handler receives.");

    /** What each close button says. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip, TextValue> closeButtonName =
            Property.create("close-button-name", ValueType.COLOR, closeButtonLabel,
                    "Accessibility", "Close button name",
                    "D336: what each close button says; Windows' words unless the form gives its own.");

    /** What the add button says. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip, TextValue> addButtonName =
            Property.create("add-button-name", ValueType.COLOR, addButtonLabel,
                    "Accessibility", "Add button name",
                    "D336: what the add button says; Windows' words unless the form gives its own.");

    /** The no-op default close handler. */
    private static final PressListener noOpCloseHandler = new NoOpTabCloseHandler();

    /** The handler type for a tab's close button. */
    private static final ValueType<PressListener> tabCloseType =
            ValueType.handler("tab close", PressListener.class, TabCloseEvent.class);

    /** Callback for a tab's close button. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip, PressListener> tabCloseHandler =
            Property.create("tab-close-handler", tabCloseType, noOpCloseHandler,
                    "Behaviour", "Close callback",
                    "Java intent callback for a tab's close button.");

    /** The no-op default add handler. */
    private static final TapListener noOpAddHandler = new NoOpTabAddHandler();

    /** The handler type for the add button. */
    private static final ValueType<TapListener> tabAddType =
            ValueType.handler("tab add", TapListener.class, TapEvent.class);

    /** Callback for the add button. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip, TapListener> tabAddHandler =
            Property.create("tab-add-handler", tabAddType, noOpAddHandler,
                    "Behaviour", "Add callback",
                    "Java intent callback for the add button.");

    /**
     * One shared migration instance, returned by getPrerequisites on every call.
     */
    private static final SchemaMigration defaultTab = new ProgressVariant(1L);

    /** Singleton design. */
    public static final TabStrip instance = new TabStrip();

    private TabStrip() {
        // One to sixty-four children, each a tab as canContain requires.
        super("tab-strip", ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip.class, 1, 64,
                withCommonProperties(equalTabWidths, addTabButton, closeButtonName, addButtonName,
                        tabCloseHandler, tabAddHandler));
    }

    /** @return the schema version */
    @Override public long getVersion() {
        return 2L;
    }

    @Override protected List<SchemaMigration> getPrerequisites() {
        // An immutable one-element list; callers cannot add to it.
        return List.of(defaultTab);
    }

    /** Validates the accessible name and the button names. */
    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "tab-strip requires an accessible name");
        // Called only for its checks. The names it builds are discarded and read again in
        // buildTabStrip.
        buildTabNames(context);
    }

    /** Builds the tab-strip control from its tabs. */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip buildTabStrip(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();

        final ArrayList<TabStripItem> items = new ArrayList<>();
        // Unchecked cast: a child that is not a TabStripItem fails with ClassCastException when the
        // loop assigns it. The tabs are copied into a new list before they reach the builder.
        for (TabStripItem item : (List<TabStripItem>) children) {
            items.add(item);
        }

        final TabStripBuilder builder =
                ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip.builder(id, name, items, items.getFirst().getSemanticId());
        builder.setEqualTabWidths(context.get(equalTabWidths));
        builder.setAddButtonShown(context.get(addTabButton));
        // A rejected name is reported through context.check here as well, as in validate.
        builder.setTabRenderer(buildTabNames(context));
        builder.setTabStyle(context.get(tabCloseHandler));
        builder.setTabLayoutListener(context.get(tabAddHandler));
        builder.setContentPadding(alignment);
        return builder.build();
    }

    /** @return whether a child is a tab */
    @Override public boolean canContain(ControlDesign child) {
        // Identity comparison: only the TabDesign singleton is accepted as a child.
        return child == TabDesign.INSTANCE;
    }

    /** Applies the close and add button names when either changed. */
    protected void applyProperties(
            ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip behavior, BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip> node) {
        // Both names are rebuilt and sent together whenever either changed, since TabStripVocabulary
        // carries both.
        if (!node.hasChanged(closeButtonName) && !node.hasChanged(addButtonName)) {
            return;
        }
        final UiBatch batch = node.batch();
        final String closeLabel = node.text(closeButtonName);
        final String addLabel = node.text(addButtonName);
        final TabStripVocabularyBuilder builder = TabStripVocabulary.builder();
        builder.withCloseTab(closeLabel);
        builder.withAddTab(addLabel);
        behavior.bindVocabularyInBatch(batch, builder.build());
    }

    /** Reads the close and add names, reporting each rejected one on its property. */
    private static TabStripVocabulary buildTabNames(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip> context) {
        final TabStripVocabularyBuilder builder = TabStripVocabulary.builder();
        final String closeLabel = context.text(closeButtonName);
        // A rejection becomes a failed check keyed to the close-name property, with the setter's
        // message as its reason.
        try {
            builder.withCloseTab(closeLabel);
        } catch (IllegalArgumentException rejected) {
            final String reason = rejected.getMessage();
            context.check(false, closeButtonName.key(), reason);
        }
        final String addLabel = context.text(addButtonName);
        // The add name has its own try block, kept apart from the close name's.
        try {
            builder.withAddTab(addLabel);
        } catch (IllegalArgumentException rejected) {
            final String reason = rejected.getMessage();
            context.check(false, addButtonName.key(), reason);
        }
        return builder.build();
    }

    /**
     * Generic bridge: anything other than a ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip fails the cast.
     */
    @Override protected void applyProperties(Object behavior, BoundNode node) {
        applyProperties((ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip) behavior, node);
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildTabStrip(context, children);
    }
}
