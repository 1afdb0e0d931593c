/*
 * Mapping function that ignores its key and returns a new empty HashSet; UiDiagnosticsLogger
 * passes it to computeIfAbsent.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

final class StringSetFactory implements Function<String, Set<String>>
{
    @Override
    public Set<String> apply(String key)
    {
        return new HashSet<>();
    }
}
