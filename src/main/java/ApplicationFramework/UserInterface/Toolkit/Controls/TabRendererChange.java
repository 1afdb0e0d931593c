/*
 * A control action that swaps a tab strip's vocabulary. An equal value yields NONE. Otherwise it
 * stores the new value and returns REFRESH merged with the invalidate outcome of each non-null tab
 * accessory. isLocked always returns true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class TabRendererChange extends ControlAction {

    final TabStrip strip;
    private final TabStripVocabulary tabRenderer;

    TabRendererChange(TabStrip strip, TabStripVocabulary tabRenderer) {
        this.strip = Objects.requireNonNull(strip);
        this.tabRenderer = tabRenderer;
    }

    @Override
    public Outcome computeResult() {
        if (strip.vocabulary.equals(tabRenderer)) {
            return Outcome.NONE;
        }
        strip.vocabulary = tabRenderer;
        Outcome result = Outcome.REFRESH;
        for (NavButtonControl part : strip.tabAccessories) {
            if (part != null) {
                result = result.merge(part.invalidate());
            }
        }
        return result;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
