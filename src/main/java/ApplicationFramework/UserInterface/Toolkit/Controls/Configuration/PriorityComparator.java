/*
 * Orders rules by ascending rank of their values; ConfigResolver sorts with it, so lower ranks
 * come first in the list handed to RuleResolver.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Comparator;

final class PriorityComparator implements Comparator<ConfigRule<?>> {

    @Override
    public int compare(ConfigRule<?> first, ConfigRule<?> second) {
        ConfigValue<?> firstValue = first.getValue();
        ConfigValue<?> secondValue = second.getValue();
        return Integer.compare(firstValue.rank(), secondValue.rank());
    }
}
