package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

/**
 * One snapshot of a tab view's pages and page hosts, index-aligned with the strip's tabs.
 */
record TabViewState(List<SemanticEntry> pages, List<HiddenTabContent> contents) {
}
