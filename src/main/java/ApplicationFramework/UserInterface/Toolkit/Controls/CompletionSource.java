/*
 * Callback that is given a prefix and adds completion strings to the collector.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

@FunctionalInterface
public interface CompletionSource {
    void complete(TextSource prefix, CompletionCollector collector);
}
