package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** Draws wrapped text laid out by a {@link TextFlowLayout} from a range of the frame text arena. */
public record DrawTextBlock(int x, int y, Font2 font, ArgbColor color, int start, int length, TextFlowLayout layout) implements RenderCommand {
}
