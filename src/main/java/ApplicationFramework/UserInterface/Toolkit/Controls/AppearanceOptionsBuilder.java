/*
 * Collects the settings for an AppearanceOptions and builds it once. The constructor requires the
 * semantic id, name, state and look to be non-null; setVocabulary, setItems and setValue replace
 * the defaults and return the builder for chaining. build closes the builder before handing it to
 * a TimeFieldGroup, so any later setter or second build throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

public final class AppearanceOptionsBuilder {

    final SemanticId semanticId;
    final String semanticName;
    final LineChartBuilder state;
    final LookOptions look;
    AppearanceVocabulary vocabulary = AppearanceVocabulary.getDefault();
    List<FormField> items = List.of();
    AppearanceValue value = new DefaultAppearanceValue();
    private boolean open = true;

    AppearanceOptionsBuilder(
        SemanticId semantic, String semanticName, LineChartBuilder state,
        LookOptions look) {
        this.semanticId = Objects.requireNonNull(
            semantic, "semanticId");
        this.semanticName = Objects.requireNonNull(
            semanticName, "semanticName");
        this.state = Objects.requireNonNull(state, "state");
        this.look = Objects.requireNonNull(look, "look");
    }

    public AppearanceOptionsBuilder setVocabulary(
        AppearanceVocabulary vocabulary) {
        checkOpen();
        this.vocabulary = Objects.requireNonNull(
            vocabulary, "vocabulary");
        return this;
    }

    public AppearanceOptionsBuilder setItems(
        List<? extends FormField> items) {
        checkOpen();
        // List.copyOf stores an unmodifiable copy, so later changes to the caller's list are not
        // seen; it throws NullPointerException for a null list or a null element.
        this.items = List.copyOf(items);
        return this;
    }

    public AppearanceOptionsBuilder setValue(AppearanceValue value) {
        checkOpen();
        this.value = Objects.requireNonNull(value, "value");
        return this;
    }

    public AppearanceOptions build() {
        checkOpen();
        // The builder is closed before the model is created, so even a throwing TimeFieldGroup
        // constructor leaves it unusable.
        open = false;
        TimeFieldGroup model =
            new TimeFieldGroup(this);
        return new AppearanceOptions(model);
    }

    private void checkOpen() {
        if (open) return;
        throw new IllegalStateException(
            "appearance options builder is closed");
    }
}
