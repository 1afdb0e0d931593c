/*
 * Stateless StyleVariant with one shared instance and a private constructor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class NoVariant implements StyleVariant {
    static final NoVariant INSTANCE = new NoVariant();

    private NoVariant() {
    }
}
