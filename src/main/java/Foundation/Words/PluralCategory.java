package Foundation.Words;

import Foundation.ConstantFamily;
import Foundation.FamilyConstant;

/**
 * The plural categories of the library, with the CLDR names.
 */
public final class PluralCategory extends FamilyConstant {

	/** Serves the self-registration of the plural categories. */
	public static final ConstantFamily<PluralCategory> family = new ConstantFamily<>(PluralCategory.class);

	/** Serves the zero plural category. */
	public static final PluralCategory zero = new PluralCategory("zero", 0);

	/** Serves the one plural category. */
	public static final PluralCategory one = new PluralCategory("one", 1);

	/** Serves the two plural category. */
	public static final PluralCategory two = new PluralCategory("two", 2);

	/** Serves the few plural category. */
	public static final PluralCategory few = new PluralCategory("few", 3);

	/** Serves the many plural category. */
	public static final PluralCategory many = new PluralCategory("many", 4);

	/** Serves the other plural category. */
	public static final PluralCategory other = new PluralCategory("other", 5);

	private PluralCategory(final String name, final int id) {

		// The family field is declared above the constants, so static initialisation has created
		// it before any constant passes it here; moving it below would pass null.
		super(PluralCategory.family, name, id);
	}

}
