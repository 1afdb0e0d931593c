/*
 * A TextBinding that applies a whole list of TextEdits through one applyEditBatch call and returns
 * its Outcome; the list is stored as given, not copied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import java.util.List;

final class TextListBinding extends TextBinding {

    private final List<TextEdit> items;

    TextListBinding(EditableTextControl control, List<TextEdit> items) {
        super(control);
        this.items = items;
    }

    @Override
    Outcome apply(EditableTextControl control) {
        return control.applyEditBatch(items);
    }
}
