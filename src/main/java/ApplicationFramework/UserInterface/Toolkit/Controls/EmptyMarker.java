/*
 * Window title bar variant that carries no components.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

record EmptyMarker() implements WindowTitleBarVariant
{
}
