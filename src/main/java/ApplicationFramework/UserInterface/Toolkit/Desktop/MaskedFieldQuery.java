package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.MaskedTextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.Query;

import java.util.ArrayList;
import java.util.List;

/** Reads a copy of each masked field's text, in the order the fields were given. */
final class MaskedFieldQuery implements Query<List<char[]>> {
    private final List<? extends MaskedTextField> fields;

    MaskedFieldQuery(List<? extends MaskedTextField> fields) {
        this.fields = fields;
    }

    @Override
    public List<char[]> execute() {
        List<char[]> texts = new ArrayList<>(fields.size());
        for (MaskedTextField field : fields) {
            texts.add(field.copyText());
        }
        return texts;
    }
}
