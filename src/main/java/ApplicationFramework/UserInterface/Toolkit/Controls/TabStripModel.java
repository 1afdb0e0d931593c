/*
 * Builds a tab strip's children from its tabs and options. It copies the tab list and records each
 * tab's panel where that tab hosts content. It also creates the overflow and scroll-back buttons,
 * each only when its flag is true. allItems lists the tabs in order, then the overflow button,
 * then the scroll-back button. The remaining fields keep the truncation flag, the renderer and the
 * two handlers as given.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class TabStripModel {

    final List<TabStripItem> tabs;
    final NavButtonControl[] tabLayouts;
    final AddButtonControl scrollBackButton;
    final OverflowMenuControl overflowButton;
    final List<BaseControl> allItems;
    final boolean tabsFixed;
    final TabStripVocabulary tabRenderer;
    final PressListener tabStyle;
    final TapListener tabLayoutListener;

    TabStripModel(SemanticId semanticId, List<TabStripItem> tabs,
                  boolean hasScrollerLeft, boolean hasDropDown,
                  boolean truncated, TabStripVocabulary tabRenderer, PressListener closeHandler,
                  TapListener addHandler) {
        this.tabs = List.copyOf(Objects.requireNonNull(tabs, "tabs"));
        int count = this.tabs.size();
        // Indexed like tabs. A slot stays null when hostsContent is false, so readers must skip
        // null entries.
        this.tabLayouts = new NavButtonControl[count];
        List<BaseControl> all = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TabStripItem tab = this.tabs.get(i);
            all.add(tab);
            if (tab.hostsContent()) {
                this.tabLayouts[i] = tab.getPanel();
            }
        }
        if (hasDropDown) {
            // semanticId is checked for null only when a button derives its id from it; with
            // neither button, a null id passes.
            SemanticId overflowSemanticId = TabButton.LIST_BUTTON.semanticFor(Objects.requireNonNull(semanticId, "semanticId"));
            this.overflowButton = new OverflowMenuControl(overflowSemanticId);
            all.add(overflowButton);
        } else {
            this.overflowButton = null;
        }
        if (hasScrollerLeft) {
            SemanticId scrollBackSemanticId = TabButton.ADD_BUTTON.semanticFor(Objects.requireNonNull(semanticId, "semanticId"));
            this.scrollBackButton = new AddButtonControl(scrollBackSemanticId);
            all.add(scrollBackButton);
        } else {
            this.scrollBackButton = null;
        }
        // Because tabs come first, for any i below the tab count, index i in allItems, tabs and
        // tabLayouts refers to the same tab.
        this.allItems = List.copyOf(all);
        // Stored under other names: truncated becomes tabsFixed, closeHandler becomes tabStyle and
        // addHandler becomes tabLayoutListener.
        this.tabsFixed = truncated;
        this.tabRenderer = tabRenderer;
        this.tabStyle = closeHandler;
        this.tabLayoutListener = addHandler;
    }
}
