package Foundation;

import java.util.Objects;

/**
 * An enum-like constant of one family: it carries a name and a within-family
 * id, and registers itself in its family's catalog when it is created.
 */
public abstract class FamilyConstant {

	private final String name;
	private final int id;

	/**
	 * Creates the constant and registers it in its family.
	 *
	 * @param family the catalog of the constant's family.
	 * @param name the unique name of the constant within the family.
	 * @param id the unique id of the constant within the family.
	 *
	 * @throws IllegalArgumentException when the constant is not of the family's type.
	 * @throws IllegalStateException when the name or the id is already taken.
	 */
	protected FamilyConstant(final ConstantFamily<?> family, final String name, final int id) {

		super();

		this.name = Objects.requireNonNull(name, "name");
		this.id = id;

		// Name and id are set first, because register() reads them.
		Objects.requireNonNull(family, "family").register(this);
	}

	/**
	 * @return the name of the constant.
	 */
	public final String name() {

		return this.name;
	}

	/**
	 * @return the within-family id of the constant.
	 */
	public final int id() {

		return this.id;
	}

}
