package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A table selection intent handed to a {@link TreeIntentHandler}: the row offset the selection
 * moved to.
 */
public record TreeIntent(long offset) {
}
