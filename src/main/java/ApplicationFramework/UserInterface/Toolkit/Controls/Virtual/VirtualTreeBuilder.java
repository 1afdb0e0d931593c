/*
 * Collects the settings for a VirtualTreeControl through chained setters and turns them into a
 * control exactly once. Each setter, and build, first checks that the builder is still open. build
 * closes the builder, checks icon consistency, packs the plain settings into a VirtualTreeSpec and
 * passes that spec with the handlers, alignment, skin, catalogue, legend and text to the
 * VirtualTreeControl constructor. Handlers start at the control's DEFAULT_ constants, alignment at
 * Alignment.DEFAULT and text at EmptyState.EMPTY, while rowCheckListener, skinInstance,
 * iconCatalogue and legend stay null unless set.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

public final class VirtualTreeBuilder
{
    private final SemanticId semanticId;
    private final String semanticName;
    private final VirtualRowBinder source;
    private final VirtualTreeLimits limits;

    /**
     * Left at 0 unless set; its range is checked only when build creates the spec.
     */
    private int visibleRowCount;
    private boolean showHeader;
    private boolean showGridLines;
    private boolean selectable;
    private boolean focusable;
    private boolean expandable;
    private boolean rowHighlight;
    /**
     * Stays null unless rowCheckListener is called; the spec stores it as given.
     */
    private RowCheckListener rowCheckListener;

    private RowListener rowListener = VirtualTreeControl.DEFAULT_ROW_LISTENER;
    private ChangeDispatcher changeDispatcher = VirtualTreeControl.DEFAULT_CHANGE_DISPATCHER;
    private TreeRowListener treeRowListener = VirtualTreeControl.DEFAULT_TREE_ROW_LISTENER;
    private ItemDispatcher itemDispatcher = VirtualTreeControl.DEFAULT_ITEM_DISPATCHER;
    private EventDispatcher eventDispatcher = VirtualTreeControl.DEFAULT_EVENT_DISPATCHER;
    private RowVisitor rowVisitor = VirtualTreeControl.DEFAULT_ROW_VISITOR;

    private Alignment alignment = Alignment.DEFAULT;
    private ControlSkinInstance<VirtualTreeSkinView> skinInstance;
    /**
     * Required at build when the source is a RowIconSource or when a legend is set.
     */
    private IconCatalogue iconCatalogue;
    private VirtualTreeLegend legend;

    private TextSource textSource = EmptyState.EMPTY;
    /**
     * Cleared by build; once it is false, every setter and build throw through requireOpen.
     */
    private boolean open = true;

    VirtualTreeBuilder(SemanticId semanticId, String semanticName, VirtualRowBinder source,
    VirtualTreeLimits limits)
    {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // The name is checked here and again by VirtualTreeSpec, so a blank name fails when the
        // builder is created rather than at build.
        if(semanticName == null || semanticName.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");
        this.semanticName = semanticName;
        this.source = Objects.requireNonNull(source, "source");
        this.limits = Objects.requireNonNull(limits, "limits");
    }

    /**
     * No range check here; VirtualTreeSpec accepts 0 and sends any other value to
     * RowMetrics.requirePositive during build.
     */
    public VirtualTreeBuilder visibleRowCount(int visibleRowCount)
    {
        this.requireOpen();
        this.visibleRowCount = visibleRowCount;
        return this;
    }
    /**
     * The flag setters only switch their option on; there is no way to turn one back off on the
     * same builder.
     */
    public VirtualTreeBuilder showHeader()
    {
        this.requireOpen();
        this.showHeader = true;
        return this;
    }
    public VirtualTreeBuilder selectable()
    {
        this.requireOpen();
        this.selectable = true;
        return this;
    }
    public VirtualTreeBuilder showGridLines()
    {
        this.requireOpen();
        this.showGridLines = true;
        return this;
    }
    public VirtualTreeBuilder focusable()
    {
        this.requireOpen();
        this.focusable = true;
        return this;
    }
    public VirtualTreeBuilder expandable()
    {
        this.requireOpen();
        this.expandable = true;
        return this;
    }
    public VirtualTreeBuilder rowHighlight()
    {
        this.requireOpen();
        this.rowHighlight = true;
        return this;
    }
    /**
     * Every object setter rejects null with a NullPointerException naming value, and a later call
     * replaces the earlier value.
     */
    public VirtualTreeBuilder rowCheckListener(RowCheckListener value)
    {
        this.requireOpen();
        this.rowCheckListener = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder rowListener(RowListener value)
    {
        this.requireOpen();
        this.rowListener = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder changeDispatcher(ChangeDispatcher value)
    {
        this.requireOpen();
        this.changeDispatcher = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder treeRowListener(TreeRowListener value)
    {
        this.requireOpen();
        this.treeRowListener = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder itemDispatcher(ItemDispatcher value)
    {
        this.requireOpen();
        this.itemDispatcher = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder eventDispatcher(EventDispatcher value)
    {
        this.requireOpen();
        this.eventDispatcher = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder rowVisitor(RowVisitor value)
    {
        this.requireOpen();
        this.rowVisitor = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder alignment(Alignment value)
    {
        this.requireOpen();
        this.alignment = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder skinInstance(ControlSkinInstance<VirtualTreeSkinView> value)
    {
        this.requireOpen();
        this.skinInstance = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder iconCatalogue(IconCatalogue value)
    {
        this.requireOpen();
        this.iconCatalogue = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder legend(VirtualTreeLegend value)
    {
        this.requireOpen();
        this.legend = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeBuilder textSource(TextSource value)
    {
        this.requireOpen();
        this.textSource = Objects.requireNonNull(value, "value");
        return this;
    }
    public VirtualTreeControl build()
    {
        this.requireOpen();
        // Closing comes before validation, so a build that throws in validateIcons still leaves
        // the builder closed, and a second build call fails with "virtual-tree builder is closed".
        this.open = false;
        this.validateIcons();
        // Only options without their own control argument go into the spec. The handlers other
        // than rowVisitor, plus alignment, skin, catalogue, legend and text, are passed to the
        // control separately.
        VirtualTreeSpec spec = new VirtualTreeSpec(this.semanticId, this.semanticName, this.source, this.limits,
        this.visibleRowCount, this.showHeader, this.showGridLines, this.focusable, this.selectable, this.expandable,
        this.rowHighlight, this.rowCheckListener, this.rowVisitor);
        return new VirtualTreeControl(spec, this.rowListener, this.changeDispatcher, this.treeRowListener,
        this.itemDispatcher, this.eventDispatcher, this.alignment, this.skinInstance, this.iconCatalogue, this.legend,
        this.textSource);
    }
    private void validateIcons()
    {
        // A RowIconSource always needs a catalogue; without a legend nothing else is checked.
        if(this.source instanceof RowIconSource && this.iconCatalogue == null)
            throw new IllegalStateException("a row-icon source requires a virtual-tree icon catalogue");
        if(this.legend == null)
            return;
        if(this.iconCatalogue == null)
            throw new IllegalStateException("a virtual-tree legend requires an icon catalogue");
        // Each legend entry's own icon key, and each icon key it describes, must exist in the
        // catalogue. Example: an entry keyed 5 that describes 7, checked against a catalogue
        // holding only 5, fails with "describes unknown icon key 7".
        for(VirtualTreeLegendEntry entry : this.legend.getEntries())
        {
            long iconKey = entry.getIconKey();
            if(!this.iconCatalogue.hasIcon(iconKey))
                throw new IllegalStateException("a virtual-tree legend references unknown icon key "
                + iconKey);
            for(Long secondaryKey : entry.getDescribedIconKeys())
                if(!this.iconCatalogue.hasIcon(secondaryKey))
                    throw new IllegalStateException("a virtual-tree legend describes unknown icon key "
                    + secondaryKey);
        }
    }
    private void requireOpen()
    {
        if(!this.open)
            throw new IllegalStateException("virtual-tree builder is closed");
    }
}
