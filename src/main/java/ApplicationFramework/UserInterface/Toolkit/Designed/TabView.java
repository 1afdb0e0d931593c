/*
 * Describes a tab view whose children are pages, each becoming a tab in an inner tab strip.
 * buildTabView walks the children once, keeping each page as a SemanticEntry and making a
 * TabStripItem from its tab id and name. It then builds the strip under the part id "tabs" with
 * the view's name and the first page's tab, and hands strip and pages to the view's builder.
 * applyProperties later keeps the names of view and strip in step.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.SemanticEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabViewBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.List;

/** The design of the tab view: a tab strip with one page per tab. */
public final class TabView extends ControlDesign {

    /** Singleton design. */
    public static final TabView instance = new TabView();

    private TabView() {
        // Takes between 1 and 64 children and adds no properties beyond the common ones.
        super("tab-view", ApplicationFramework.UserInterface.Toolkit.Controls.TabView.class, 1, 64, withCommonProperties());
    }

    /** Requires an accessible name. */
    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "tab-view requires an accessible name");
    }

    /**
     * Builds the view with a tab strip holding one tab per page.
     */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.TabView buildTabView(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.TabView> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();

        final ArrayList<SemanticEntry> entries = new ArrayList<>();
        final ArrayList<TabStripItem> items = new ArrayList<>();
        // Unchecked cast: a child that is not a SemanticEntry fails with ClassCastException as the
        // loop reaches it. entries and items are filled in the same order.
        for (SemanticEntry child : (List<SemanticEntry>) children) {
            entries.add(child);
            final SemanticId tid = child.getTabId();
            final String label = child.getSemanticName();
            // The page's semantic name fills both text arguments of its TabStripItem.
            items.add(new TabStripItem(tid, label, label));
        }

        // The first page's tab is passed to the strip builder; with no children, getFirst throws
        // NoSuchElementException.
        final SemanticId first = entries.getFirst().getTabId();

        final TabViewBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.TabView.builder(id, name,
                ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip.builder(context.partId("tabs"), name, items, first).build(),
                entries);
        builder.withAlignment(alignment);
        return builder.build();
    }

    @Override protected List<String> getAliases(String category) {
        // One alias per category: for example, the category "main" yields "main.tabs".
        return List.of(category + ".tabs");
    }

    @Override public boolean canContain(ControlDesign child) {
        // Identity test: only the shared TabPageDesign instance may be a child.
        return child == TabPageDesign.INSTANCE;
    }

    /** Applies a changed name to the view and to its tab strip. */
    protected void applyProperties(ApplicationFramework.UserInterface.Toolkit.Controls.TabView view, BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.TabView> node) {
        if (!node.hasChanged(Defaults.text)) {
            return;
        }
        final UiBatch batch = node.batch();
        final String replacement = node.name();
        // The view and its strip get the same name in one batch, so they change together.
        view.setName(batch, replacement);
        view.getStrip().setName(batch, replacement);
    }

    @Override protected void applyProperties(Object view, BoundNode node) {
        applyProperties((ApplicationFramework.UserInterface.Toolkit.Controls.TabView) view, node);
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildTabView(context, children);
    }
}
