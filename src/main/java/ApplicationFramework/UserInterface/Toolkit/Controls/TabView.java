/*
 * Pairs a TabStrip with one page per tab and shows only the page of the selected tab. The children
 * are the strip followed by one HiddenTabContent per page, in tab order. Pages and contents live
 * together in one TabViewState that is replaced whole on each change, so readers take a single
 * snapshot. The strip holds the selection; resolve turns it into VISIBLE or COLLAPSED page
 * visibility, and measure, arrange and semantics read it back. Moves and page renames are
 * validated when requested and scheduled as actions. applyMove reorders strip, children, contents
 * and pages in step.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.BaseTabSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class TabView extends ContainerElement implements ElementResolver {

    private final TabStrip strip;

    /**
     * Volatile and swapped as a whole. Methods copy it into a local once, so the pages and
     * contents they read belong to the same state.
     */
    private volatile TabViewState state;

    /**
     * Uses the default alignment. prepare runs as an argument to the chained constructor, so
     * validation finishes before any superclass construction.
     */
    public TabView(SemanticId id, String name, TabStrip strip,
            List<SemanticEntry> pages) {
        this(id, name, prepare(strip, pages), Alignment.DEFAULT);
    }

    TabView(SemanticId id, String name, TabStrip strip,
            List<SemanticEntry> pages, Alignment alignment) {
        this(id, name, prepare(strip, pages), alignment);
    }

    /**
     * Takes prepared parts, so children, pages and contents all come from one prepare call.
     */
    private TabView(SemanticId id, String name, TabViewParts parts,
            Alignment alignment) {
        super(id, name, parts.children(), alignment);
        this.strip = parts.strip();
        List<SemanticEntry> pages = parts.pages();
        List<HiddenTabContent> contents = parts.contents();
        this.state = new TabViewState(pages, contents);
        // Registers this view with the strip as the last step, after state is set.
        strip.installSyncOwner(this);
    }

    public TabStrip getStrip() {
        return strip;
    }

    public List<SemanticEntry> getPages() {
        return state.pages();
    }

    /**
     * Validation errors throw in the calling thread before anything is scheduled. The write's key
     * combines this view's id and the tab id.
     */
    public UiFuture<Long> moveTab(SemanticId tabId, int index) {
        TabMoveAction request = createMoveRequest(tabId, index);
        return scheduleWrite(semanticId() + ".moveTab[" + tabId + "]", request);
    }

    /**
     * Batch form: the checks are the same, but the move joins the given batch instead of being
     * scheduled alone. A null batch fails before the tab is checked.
     */
    public void moveTab(UiBatch batch, SemanticId tabId, int index) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TabMoveAction request = createMoveRequest(tabId, index);
        writeInBatch(checkedBatch, semanticId() + ".moveTab[" + tabId + "]", request);
    }

    // Validate the tab and the target index before the move is scheduled.
    private TabMoveAction createMoveRequest(SemanticId tabId, int index) {
        SemanticId checked = Objects.requireNonNull(tabId, "tabId");
        // Rejects any move, whatever the index, when the strip has no keyboard move handler.
        if (!strip.hasKeyboardMoveHandler()) {
            throw new IllegalStateException(
                    "only a tab view whose strip's tabs move moves them: " + semanticId());
        }
        List<SemanticEntry> tabs = state.pages();
        // Called only for its exception: an unknown tab id throws IllegalArgumentException.
        indexOfTab(tabs, checked);
        int size = tabs.size();
        // Checked against the pages at request time; applyMove reads state again when it runs.
        // Example: with 3 tabs, index 3 throws IndexOutOfBoundsException.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(
                    "tab index " + index + " is outside the view's " + size + " tabs");
        }
        return new TabMoveAction(this, checked, index);
    }

    /**
     * Example: pages [A, B, C] and a move of A to index 2 give fromIndex 0. The strip moves 0 to
     * 2, children move 1 to 3 because child 0 is the strip, and contents and pages move 0 to 2. A
     * move to the current index returns NO_OP and changes nothing.
     */
    Outcome applyMove(SemanticId tabId, int index) {
        TabViewState current = state;
        List<SemanticEntry> pages = current.pages();
        int fromIndex = indexOfTab(pages, tabId);
        if (fromIndex == index) {
            return Outcome.NO_OP;
        }
        Outcome result = strip.moveTab(fromIndex, index);
        // reorderChildren hands back its failure instead of throwing, so the remaining reorders
        // still run.
        Throwable failure = reorderChildren(TabStrip.reorder(children(), fromIndex + 1, index + 1));
        List<HiddenTabContent> contentsReordered =
                TabStrip.reorder(current.contents(), fromIndex, index);
        List<SemanticEntry> pagesReordered = TabStrip.reorder(pages, fromIndex, index);
        state = new TabViewState(pagesReordered, contentsReordered);
        // A failed child reorder is rethrown only after the view's state follows the strip.
        if (failure instanceof Exception exception) {
            // sneakyThrow rethrows a checked exception unchanged, without declaring it.
            throw sneakyThrow(exception);
        }
        if (failure instanceof Error error) {
            throw error;
        }
        return result.then(Outcome.CONTINUE);
    }

    /**
     * Linear scan by tab id that serves as both lookup and existence check. It throws
     * IllegalArgumentException when no page has the id, which includes a null id.
     */
    private static int indexOfTab(List<SemanticEntry> pages, SemanticId tabId) {
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            if (pages.get(i).getTabId().equals(tabId)) {
                return i;
            }
        }
        throw new IllegalArgumentException("tab view has no page for tab: " + tabId);
    }

    /**
     * Checks that the tab has a page and that the name passes requireSemanticName before
     * scheduling, so bad input throws at once.
     */
    public UiFuture<Long> setPageSemanticName(SemanticId tabId, String name) {
        SemanticId checked = Objects.requireNonNull(tabId, "tabId");
        indexOfTab(state.pages(), checked);
        String semanticName = BaseControl.requireSemanticName(name);
        return scheduleWrite(semanticId() + ".pageSemanticName[" + checked + "]",
                new PageNameAction(this, checked, semanticName));
    }

    public void setPageSemanticName(UiBatch batch, SemanticId tabId, String name) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        SemanticId checked = Objects.requireNonNull(tabId, "tabId");
        indexOfTab(state.pages(), checked);
        String semanticName = BaseControl.requireSemanticName(name);
        writeInBatch(checkedBatch, semanticId() + ".pageSemanticName[" + checked + "]",
                new PageNameAction(this, checked, semanticName));
    }

    /**
     * Only forwards; the strip holds the selection, and this view reads it back through
     * getSelectedTabId.
     */
    public UiFuture<Long> selectTab(SemanticId tabId) {
        SemanticId checked = Objects.requireNonNull(tabId, "value");
        return strip.bindSelectedTab(checked);
    }

    public void selectTab(UiBatch batch, SemanticId tabId) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        SemanticId checked = Objects.requireNonNull(tabId, "value");
        strip.bindSelectedTabInBatch(checkedBatch, checked);
    }

    /**
     * The listener is bound on the strip, not on the view.
     */
    public UiFuture<Long> setSelectionListener(ChangeListener listener) {
        ChangeListener checked = Objects.requireNonNull(listener, "value");
        return strip.bindSelectionHandler(checked);
    }

    public SemanticId getSelectedTabId() {
        return strip.getSelectedTabId();
    }

    @Override
    protected ActionResult onKeyChildDispatch(BaseControl child, InputEvent event) {
        return dispatchKeyFrom(child, event);
    }

    /**
     * The close-tab key result is whatever the strip reports for keyboard focus.
     */
    @Override
    protected ActionResult onKeyCloseTab(InputEvent event) {
        return strip.getKeyboardFocusResult();
    }

    /**
     * Follows the selected page's content, so the answer can change with selection.
     */
    @Override
    public boolean isSemanticRoot() {
        return currentContent().isSemanticRoot();
    }

    /**
     * The view's own area never counts as a hit, at any point.
     */
    @Override
    boolean hitsSelf(int x, int y) {
        return false;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    /**
     * Children paint first through super. Then the skin for the theme's metrics paints an overlay
     * over the full bounds, using the Control wrapper resolved for the strip, so the overlay lands
     * on top.
     */
    @Override
    protected void paintBody(PaintContext2 canvas) {
        super.paintBody(canvas);
        BaseTabSkin skin = BaseTabSkin.forTheme(canvas.getTheme().metrics());
        Control wrapper = TabStrip.tabStripKey.resolveValue(strip);
        skin.paintOverlay(getBounds(), wrapper, canvas);
    }

    /**
     * During a measuring pass the size must fit every page; otherwise only the selected page's
     * content is laid out.
     */
    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        TabStripOrientation orientation = strip.getOrientation();
        if (context.isMeasuring()) {
            return measureTabs(orientation, context, constraints);
        }

        HiddenTabContent content = currentContent();
        return orientation.layoutHosts(strip, content, context, constraints);
    }

    /**
     * Example: a minimum width of 100 that is not fixed, with pages 120 and 80 wide, gives width
     * 120. Every page's height is then measured at exactly 120, and the largest height goes to
     * constraints.resolve. With a fixed width, the minimum is used and no page is asked for its
     * width.
     */
    private Size measureTabs(TabStripOrientation orientation, LayoutContext context,
            Constraints constraints) {
        List<HiddenTabContent> contents = state.contents();
        SizeRange widthRange = constraints.widthRange();
        int width = widthRange.getMinimum();
        if (!widthRange.isFixed()) {
            for (HiddenTabContent content : contents) {
                width = Math.max(width,
                        orientation.layoutHosts(strip, content, context, constraints).width());
            }
        }

        SizeRange exact = SizeRange.exactly(width);
        SizeRange heightRange = constraints.heightRange();
        Constraints sized = new Constraints(exact, heightRange);
        int height = 0;
        for (HiddenTabContent content : contents) {
            height = Math.max(height,
                    orientation.layoutHosts(strip, content, context, sized).height());
        }
        return constraints.resolve(width, height);
    }

    /**
     * One snapshot supplies both the content list and the selected content, so the two always
     * match.
     */
    @Override
    protected void onArrange(LayoutContext context) {
        Rect rect = getBounds();
        TabViewState current = state;
        List<HiddenTabContent> contents = current.contents();
        HiddenTabContent selected = contentOf(current);
        strip.getOrientation().arrangeHosts(strip, contents, selected, rect, context);
    }

    /**
     * Strip nodes come first, then each page's content, then one CONTROLS relationship from each
     * tab to its page host.
     */
    @Override
    protected void addSemanticNodes(List<SemanticsNode> nodes,
            List<SemanticRelationship> relationships) {
        strip.collectSemanticsWith(nodes, relationships);
        TabViewState current = state;
        for (HiddenTabContent content : current.contents()) {
            content.collectSemanticsWith(nodes, relationships);
        }
        for (SemanticEntry page : current.pages()) {
            SemanticId tab = page.getTabId();
            SemanticId pageId = page.getId();
            relationships.add(new SemanticRelationship(
                    tab, SemanticRelationshipType.CONTROLS, pageId));
        }
    }

    // Shows the page of the selected tab and collapses the others; the first visibility
    // change is reported to the host.
    @Override
    public Outcome resolve(SemanticId tabId) {
        // Host access is checked before any visibility changes.
        assertHostAccess();
        SemanticId selected = Objects.requireNonNull(tabId, "selectedTabId");
        boolean changed = false;
        boolean attached = false;
        TabViewState current = state;
        List<SemanticEntry> pages = current.pages();
        List<HiddenTabContent> contents = current.contents();
        for (int index = 0; index < pages.size(); index++) {
            SemanticEntry page = pages.get(index);
            HiddenTabContent content = contents.get(index);
            ControlVisibility visibility = page.getTabId().equals(selected)
                    ? ControlVisibility.VISIBLE
                    : ControlVisibility.COLLAPSED;
            // attach runs at most once per call, just before the first page whose visibility
            // differs, and never when none differs.
            if (!attached && content.getVisibility() != visibility) {
                requireHost().attach(this);
                attached = true;
            }
            changed |= content.applyVisibility(visibility);
        }
        // REBUILD when any applyVisibility reported a change, otherwise NO_OP.
        return changed ? Outcome.REBUILD : Outcome.NO_OP;
    }

    private HiddenTabContent currentContent() {
        return contentOf(state);
    }

    /**
     * Maps the strip's selected tab to its page in the given snapshot; a selection with no page
     * throws IllegalArgumentException from indexOfTab.
     */
    private HiddenTabContent contentOf(TabViewState current) {
        SemanticId selected = strip.getSelectedTabId();
        int index = indexOfTab(current.pages(), selected);
        return current.contents().get(index);
    }

    /**
     * Looks up by tab id against the current state; an unknown id throws.
     */
    HiddenTabContent contentOf(SemanticId tabId) {
        TabViewState current = state;
        int index = indexOfTab(current.pages(), tabId);
        return current.contents().get(index);
    }

    /**
     * Rules, in order: the strip must be unmounted, pages non-null and non-empty, one page per
     * tab, page i belonging to tab i, page ids unique, and each page's own id, tab id and content
     * id pairwise distinct.
     */
    private static TabViewParts prepare(TabStrip strip, List<SemanticEntry> pages) {
        TabStrip checked = Objects.requireNonNull(strip, "tabStrip");
        if (!checked.getLifecycle().isUnmounted()) {
            throw new IllegalArgumentException("a tab view requires an unmounted tab strip");
        }
        List<SemanticEntry> pageList = List.copyOf(Objects.requireNonNull(pages, "pages"));
        if (pageList.isEmpty()) {
            throw new IllegalArgumentException("a tab view must have at least one page");
        }
        List<TabStripItem> tabs = checked.getTabs();
        int tabCount = tabs.size();
        int pageCount = pageList.size();
        if (tabCount != pageCount) {
            throw new IllegalArgumentException("tab page count must match tab count");
        }
        Set<SemanticId> seenPages = new HashSet<>();
        SemanticId selected = checked.getInitialSelection();
        for (int i = 0; i < pageCount; i++) {
            SemanticEntry page = Objects.requireNonNull(pageList.get(i), "page");
            SemanticId tabId = tabs.get(i).semanticId();
            if (!page.getTabId().equals(tabId)) {
                throw new IllegalArgumentException(
                        "page order must match tab strip order at index " + i);
            }
            SemanticId pageId = page.getId();
            // add returns false on a repeat, so the second occurrence of a page id is the one
            // reported.
            if (!seenPages.add(pageId)) {
                throw new IllegalArgumentException("duplicate tab page ID: " + pageId);
            }
            if (pageId.equals(tabId)) {
                throw new IllegalArgumentException(
                        "a tab page host ID must differ from its tab ID: " + pageId);
            }
            SemanticId contentId = page.getContent().semanticId();
            if (contentId.equals(pageId) || contentId.equals(tabId)) {
                throw new IllegalArgumentException(
                        "tab, page host, and page content IDs must be distinct");
            }
        }

        // Initial visibility comes from the strip's initial selection; if that matches no tab,
        // every page starts COLLAPSED.
        List<HiddenTabContent> contents = new ArrayList<>(pageCount);
        for (SemanticEntry page : pageList) {
            ControlVisibility visibility = page.getTabId().equals(selected)
                    ? ControlVisibility.VISIBLE
                    : ControlVisibility.COLLAPSED;
            contents.add(new HiddenTabContent(page.getId(), page.getSemanticName(),
                    page.getContent(), visibility));
        }
        // The strip is child 0 and the contents follow from 1 to n, which is why applyMove shifts
        // child indices by one.
        List<BaseControl> children = new ArrayList<>(pageCount + 1);
        children.add(checked);
        children.addAll(contents);
        return new TabViewParts(checked, pageList, List.copyOf(contents),
                List.copyOf(children));
    }

    public static TabViewBuilder builder(SemanticId id, String name,
            TabStrip strip, List<SemanticEntry> pages) {
        return new TabViewBuilder(id, name, strip, pages);
    }

    /**
     * Erasure makes the cast unchecked, so any Throwable leaves unchanged without a throws clause.
     * The declared return value is never produced; it only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
