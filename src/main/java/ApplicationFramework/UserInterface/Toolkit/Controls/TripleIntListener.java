/*
 * Callback that receives an old value, a new value and a total.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

interface TripleIntListener {
    void notifyChange(int oldValue, int newValue, int total);
}
