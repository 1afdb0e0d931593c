package ApplicationFramework.UserInterface.Toolkit.Designed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

class DesignedFormTest {

	/** A settings form in the serializer's own layout: a column with a label and a text field, at their current schemas. */
	private static final String FORM = """
			designer 1
			document 6f1c3a52-7d4e-4a8b-9c1d-2e3f4a5b6c7d

			column settings.body #0000000000a1 {
			\tlabel@2 settings.title #0000000000a2 {
			\t\ttext = "Settings"
			\t}
			\ttext-field@2 settings.name #0000000000a3 exported {
			\t\tname = "Your name"
			\t\ttext = "Ada"
			\t}
			}
			""";

	@Test
	void aFormDocumentRoundTripsAndInstantiatesAsAFormBoundToItsValues() {
		Document document = DesignedDocuments.parse("settings.form", FORM, Encoding.DEFAULT);
		assertEquals(FORM, DesignedDocuments.serialize(document, DesignRegistry.registry));

		AtomicReference<String> name = new AtomicReference<>("Grace");
		PartDeclaration<TextField> field = new PartDeclaration<>(TextFieldDesign.INSTANCE, "settings.name");
		PartBinding<TextField, String> binding = PartBinding.stringPart(field, new ValueHolder<>() {
			@Override
			public String get() {
				return name.get();
			}

			@Override
			public void set(String value) {
				name.set(value);
			}
		});
		BoundForm form = new DesignedForm(document, DesignRegistry.registry).instantiate(
				KeySource.of(SemanticPath.parse("settings")), List.of(), DesignBindings.builder().binding(binding).build());

		assertInstanceOf(ColumnLayout.class, form.getHost());
		// The bound value, not the document's text, is what the field shows.
		assertEquals("Grace", form.readExport(field).getText());
		assertEquals("Grace", form.read(binding).getValue());
		assertTrue(form.copyOut().isClean());
	}

	@Test
	void aDocumentBreakingTheFormatIsRefusedWithItsPosition() {
		DesignedException badId = assertThrows(DesignedException.class, () -> DesignedDocuments.parse("settings.form",
				FORM.replace("#0000000000a3", "#0000000000A3"), Encoding.DEFAULT));
		assertTrue(badId.getMessage().startsWith("settings.form:8:"), badId.getMessage());
		assertThrows(DesignedException.class, () -> new DesignedForm(DesignedDocuments.parse("settings.form",
				FORM.replace("\t\tname = \"Your name\"\n", ""), Encoding.DEFAULT), DesignRegistry.registry));
	}
}
