package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/**
 * A registered render-command type: its dispatch tag, its class, and whether two instances may
 * be compared with equals when matching frames.
 */
public record CommandDescriptor(int tag, Class<? extends RenderCommand> commandClass, boolean isComparable) {
    public CommandDescriptor {
        Objects.requireNonNull(commandClass, "commandClass");
    }
}
