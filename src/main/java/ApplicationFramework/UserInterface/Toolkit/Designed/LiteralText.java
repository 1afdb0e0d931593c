package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;
import java.util.Objects;

/** Text written as it is shown. */
public record LiteralText(String text) implements TextValue {

    public LiteralText {
        Objects.requireNonNull(text, "text");
    }

    @Override
    public String resolve(Map<String, TextCatalogue> catalogues) {
        return text;
    }

    @Override
    public String fallbackText() {
        return text;
    }
}
