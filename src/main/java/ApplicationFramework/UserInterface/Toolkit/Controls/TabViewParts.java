package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

/**
 * The checked parts of a tab view, prepared before its constructor calls super: the strip, the
 * pages, one page host per page and the children (the strip first, then the page hosts).
 */
record TabViewParts(TabStrip strip, List<SemanticEntry> pages, List<HiddenTabContent> contents,
        List<BaseControl> children) {
}
