/*
 * Strategy behind SkinFamily: accepts checks a control, extract yields its view, getName labels
 * rejection messages.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

interface SkinFamilyBinding<V> {
   boolean accepts(BaseControl owner);

   V extract(BaseControl owner);

   String getName();
}
