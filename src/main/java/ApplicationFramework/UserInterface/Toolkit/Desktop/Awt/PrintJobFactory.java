package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Creates a new print job for each print. */
interface PrintJobFactory {
  PrintJob create();
}
