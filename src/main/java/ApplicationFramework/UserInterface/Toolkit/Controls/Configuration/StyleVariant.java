/*
 * Closed variant type whose only implementations are the seven permitted classes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

sealed interface StyleVariant
        permits NoVariant, ConfigNode, JsonString, JsonNumber, JsonBoolean, JsonArray, ConfigScalar {
}
