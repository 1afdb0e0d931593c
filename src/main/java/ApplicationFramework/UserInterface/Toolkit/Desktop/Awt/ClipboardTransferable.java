package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Objects;

/**
 * Clipboard content written in one preferred flavor together with a plain-text copy. When the
 * preferred flavor is plain text itself, only that flavor is offered.
 */
final class ClipboardTransferable implements Transferable {
  private final DataFlavor preferredFlavor;
  private final Object preferredValue;
  private final String plainValue;

  ClipboardTransferable(DataFlavor preferredFlavor, Object preferredValue, String plainValue) {
    this.preferredFlavor = Objects.requireNonNull(preferredFlavor, "preferredFlavor");
    this.preferredValue = Objects.requireNonNull(preferredValue, "preferredValue");
    this.plainValue = Objects.requireNonNull(plainValue, "plainValue");
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return DataFlavor.stringFlavor.equals(preferredFlavor)
        ? new DataFlavor[] {preferredFlavor}
        : new DataFlavor[] {preferredFlavor, DataFlavor.stringFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return preferredFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (preferredFlavor.equals(flavor)) {
      return preferredValue;
    }
    if (DataFlavor.stringFlavor.equals(flavor)) {
      return plainValue;
    }
    throw new UnsupportedFlavorException(flavor);
  }
}
