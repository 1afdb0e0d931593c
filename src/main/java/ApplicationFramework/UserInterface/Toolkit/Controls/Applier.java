/*
 * Functional callback that receives the old value as a TextSource and a TextSink for the new
 * value, and returns nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

@FunctionalInterface
public interface Applier {
    void apply(TextSource oldValue, TextSink newValue);
}
