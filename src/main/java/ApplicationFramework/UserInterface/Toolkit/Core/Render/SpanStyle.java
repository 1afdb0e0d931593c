package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** The style a code editor draws one span of a row in. */
public interface SpanStyle {
}
