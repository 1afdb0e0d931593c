/*
 * An Applier that ignores its input and only calls begin on the destination, so nothing from the
 * source is written to it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class ClearingTextWriter implements Applier {

    @Override
    public void apply(TextSource input, TextSink destination) {
        destination.begin();
    }
}
