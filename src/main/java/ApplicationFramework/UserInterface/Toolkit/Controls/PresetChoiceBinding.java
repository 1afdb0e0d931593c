package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Map;
import java.util.Objects;

/**
 * The selection handler of an appearance preset shelf: turns each option change of its selector
 * into a {@link PresetChoice} by preset name and hands it to the shelf's value listener.
 */
final class PresetChoiceBinding implements StepEventListener {
    private final Map<SemanticId, String> presetNameByKey;
    private final CommonProperties listener;

    PresetChoiceBinding(Map<SemanticId, String> presetNameByKey, CommonProperties listener) {
        this.presetNameByKey = Objects.requireNonNull(presetNameByKey, "presetNameByKey");
        this.listener = Objects.requireNonNull(listener, "listener");
    }

    /** The listener the choices go to. */
    CommonProperties value() {
        return listener;
    }

    @Override
    public void onEvent(StepEvent event) {
        listener.accept(new PresetChoice(presetNameByKey.get(event.previous()), presetNameByKey.get(event.selected())));
    }
}
