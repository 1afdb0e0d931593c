/*
 * Supplies a file name each time nextName() is called.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface FileNameSource {
    String nextName();
}
