/*
 * Supplies the default text-editing vocabulary on each get; DialogPresenter.create falls back to
 * it when no layout supplier is given.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextEditingVocabulary;

import java.util.function.Supplier;

record DefaultLayoutSupplier() implements Supplier<TextEditingVocabulary> {
    @Override
    public TextEditingVocabulary get() {
        return TextEditingVocabulary.getDefault();
    }
}
