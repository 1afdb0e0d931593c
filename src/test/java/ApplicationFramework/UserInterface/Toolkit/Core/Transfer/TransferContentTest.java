package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class TransferContentTest {

	@Test
	void anOfferOfTextAndFilesNamesBothFormatsInOrderAndYieldsTheirValues() {
		FileList files = new FileList(List.of(Path.of("/tmp/a.txt"), Path.of("/tmp/b.txt")));
		TransferContent content = TransferContent.builder()
				.with(TransferFormat.PLAIN_TEXT, ImmutableText.of("two files"))
				.with(TransferFormat.FILE_LIST, files)
				.build();

		TransferOffer offer = content.offer();

		assertEquals(List.of(TransferFormat.PLAIN_TEXT, TransferFormat.FILE_LIST), offer.getFormats());
		assertEquals(List.of(TransferFormat.FILE_LIST),
				offer.intersect(List.of(TransferFormat.IMAGE, TransferFormat.FILE_LIST)));
		assertEquals("two files", content.get(TransferFormat.PLAIN_TEXT).toJavaString());
		assertEquals(files.paths(), content.get(TransferFormat.FILE_LIST).paths());
		assertFalse(content.find(TransferFormat.IMAGE).isPresent());
		assertEquals("[plain text, files]", content.describe());
	}

	@Test
	void aLocalFormatStaysInTheProcessAndAFormatIsOfferedOnlyOnce() {
		TransferFormat<Object> local = TransferFormat.local("drag source");
		TransferContent content = TransferContent.builder()
				.with(TransferFormat.PLAIN_TEXT, ImmutableText.of("x"))
				.with(local, new Object())
				.build();

		TransferContent copy = content.copyTransferable();

		assertTrue(content.offers(local));
		assertEquals(List.of(TransferFormat.PLAIN_TEXT), copy.formats());
		assertThrows(IllegalArgumentException.class, () -> TransferContent.builder()
				.with(TransferFormat.PLAIN_TEXT, ImmutableText.of("a"))
				.with(TransferFormat.PLAIN_TEXT, ImmutableText.of("b")));
	}
}
