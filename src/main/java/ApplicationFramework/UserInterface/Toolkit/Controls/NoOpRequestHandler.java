/*
 * Completion source whose complete method returns at once, so the collector gets no candidates and
 * the text source is never read.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Default completion source; offers no candidates.
 */
final class NoOpRequestHandler implements CompletionSource {

    @Override
    public void complete(final TextSource result, final CompletionCollector session) {
    }
}
