/*
 * Adapts an AWT Clipboard to TextClipboard, moving text in and out as String transfer data. Reads
 * take one snapshot of the contents and return empty text when nothing usable is offered. readText
 * passes what it reads through validatedText, and writeText checks its arguments before writing;
 * both enforce a bound of 16777216 UTF-8 bytes per text, counted by checkUtf8Limit. writeText
 * publishes a preferred-format string and a plain copy together, while setText publishes plain
 * text alone. Read failures surface as unchecked exceptions.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;

public final class AwtClipboard implements TextClipboard {
  /**
   * Every read and write goes through this clipboard, which is fixed at construction: either the
   * toolkit's system clipboard or the one passed in.
   */
  private final Clipboard clipboard;

  /** Binds to the AWT system clipboard of the default toolkit. */
  public AwtClipboard() {
    this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  /**
   * Binds to a specific JDK clipboard retained for the wrapper's lifetime.
   *
   * @param clipboard non-null JDK clipboard
   */
  public AwtClipboard(Clipboard clipboard) {
    this.clipboard = Objects.requireNonNull(clipboard, "clipboard");
  }

  @Override
  public ImmutableText getText() {
    // Contents are fetched once. A null result and a missing plain-text flavor both yield empty
    // text rather than an error.
    Transferable contents = clipboard.getContents(null);
    if (contents == null) return ImmutableText.empty();

    if (!contents.isDataFlavorSupported(DataFlavor.stringFlavor)) return ImmutableText.empty();
    Object value;
    try {
      // This path wraps the string directly, without the length and UTF-8 checks that readText
      // applies through validatedText.
      value = contents.getTransferData(DataFlavor.stringFlavor);
    } catch (UnsupportedFlavorException e) {
      throw new IllegalStateException(
          "Clipboard stopped supporting its advertised plain-text flavor", e);
    } catch (IOException e) {
      throw new UncheckedIOException("Could not read plain text from the clipboard", e);
    }
    if (value instanceof String text) return ImmutableText.of(text);
    throw new IllegalStateException("Clipboard plain-text flavor did not produce a String");
  }

  @Override
  public ImmutableText readText(TextFormat preferredFormat) {
    // The flavor is built before the clipboard is touched, so a null format fails with
    // NullPointerException even when the clipboard is empty.
    DataFlavor preferredFlavor =
        flavorFor(Objects.requireNonNull(preferredFormat, "preferredFormat"));
    Transferable contents = clipboard.getContents(null);
    if (contents == null) return ImmutableText.empty();

    // Try the preferred format before falling back to plain text.
    if (contents.isDataFlavorSupported(preferredFlavor))
      return readTransferText(contents, preferredFlavor, "preferred");
    // Plain text is read only when the preferred flavor is not offered; contents offering neither
    // flavor give empty text.
    if (contents.isDataFlavorSupported(DataFlavor.stringFlavor))
      return readTransferText(contents, DataFlavor.stringFlavor, "plain");
    return ImmutableText.empty();
  }

  @Override
  public void setText(ImmutableText text) {
    Objects.requireNonNull(text, "text");
    String value = text.toJavaString();
    // A null owner in setContents means no ClipboardOwner is told when another writer replaces
    // this selection.
    StringSelection transferable = new StringSelection(value);
    clipboard.setContents(transferable, null);
  }

  @Override
  public void writeText(
      TextFormat preferredFormat, ImmutableText preferredText, ImmutableText plainText) {
    TextFormat format = Objects.requireNonNull(preferredFormat, "preferredFormat");
    ImmutableText preferred = Objects.requireNonNull(preferredText, "preferredText");
    ImmutableText plain = Objects.requireNonNull(plainText, "plainText");
    // Both sizes are checked before any string is built or the clipboard is changed, so an
    // oversized argument throws IllegalArgumentException and leaves the previous contents in
    // place.
    long preferredBytes = checkedUtf8Length(preferred, "preferredText");
    long plainBytes = checkedUtf8Length(plain, "plainText");
    checkCombinedLength(preferredBytes, plainBytes);
    String preferredValue = preferred.toJavaString();
    String plainValue = plain.toJavaString();
    DataFlavor preferredFlavor = flavorFor(format);
    // Offers the preferred flavor together with a plain-text copy.
    ClipboardTransferable transferable =
        new ClipboardTransferable(preferredFlavor, preferredValue, plainValue);
    clipboard.setContents(transferable, null);
  }

  private static DataFlavor flavorFor(TextFormat format) {
    // The class=java.lang.String parameter makes transfer data for this flavor a String, which is
    // what the instanceof checks on read expect.
    String mimeType = format.mimeType() + ";class=java.lang.String";
    String humanName = format.humanName();
    return new DataFlavor(mimeType, humanName);
  }

  private static ImmutableText readTransferText(
      Transferable contents, DataFlavor flavor, String label) {
    Object value;
    try {
      value = contents.getTransferData(flavor);
    } catch (UnsupportedFlavorException failure) {
      throw new IllegalStateException(
          "Clipboard stopped supporting its advertised " + label + " text flavor", failure);
    } catch (IOException failure) {
      throw new UncheckedIOException("Could not read " + label + " text from the clipboard", failure);
    }
    if (value instanceof String text) return validatedText(text, label);
    throw new IllegalStateException("Clipboard " + label + " text flavor did not produce a String");
  }

  private static ImmutableText validatedText(String value, String label) {
    // Each UTF-16 char encodes to at least one UTF-8 byte, so a string longer than the bound in
    // chars must exceed it in bytes; it is rejected here before ImmutableText is built or any
    // counting happens.
    if (value.length() > 16777216) {
      throw new IllegalStateException("Clipboard " + label + " text exceeds the UTF-8 byte bound");
    }
    ImmutableText text;
    try {
      text = ImmutableText.of(value);
    } catch (IllegalArgumentException failure) {
      throw new IllegalStateException(
          "Clipboard " + label + " text is not well-formed UTF-16", failure);
    }
    // Reject text whose UTF-8 form exceeds the bound.
    if (checkUtf8Limit(text) > 16777216L) {
      throw new IllegalStateException("Clipboard " + label + " text exceeds the UTF-8 byte bound");
    }
    return text;
  }

  private static long checkedUtf8Length(ImmutableText text, String name) {
    long encodedBytes = checkUtf8Limit(text);
    // Each text is checked on its own before the combined check.
    if (encodedBytes > 16777216L) {
      throw new IllegalArgumentException(name + " exceeds 16777216 UTF-8 bytes");
    }
    return encodedBytes;
  }

  private static void checkCombinedLength(long preferredBytes, long plainBytes) {
    if (preferredBytes + plainBytes > 33554432L) {
      throw new IllegalArgumentException(
          "preferred and plain text exceed 33554432 UTF-8 bytes");
    }
  }

  /** Counts UTF-8 bytes, stopping early once the count passes the bound. */
  private static long checkUtf8Limit(ImmutableText text) {
    long encodedBytes = 0;
    // Example: "aé" followed by a surrogate pair counts a as 1, é (0xE9) as 2 and the pair as 4,
    // giving 7. The char after a high surrogate is taken as its low half and skipped.
    for (int index = 0, end = text.length(); index < end; index++) {
      char code = text.charAt(index);
      if (code <= 0x7f) {
        encodedBytes++;
      } else if (code <= 0x7ff) {
        encodedBytes += 2;
      } else if (Character.isHighSurrogate(code)) {
        encodedBytes += 4;
        index++;
      } else {
        encodedBytes += 3;
      }
      // The method returns as soon as the count passes the bound, which keeps the scan short on
      // huge input; callers only compare the result with the bound.
      if (encodedBytes > 16777216L) return encodedBytes;
    }
    return encodedBytes;
  }
}
