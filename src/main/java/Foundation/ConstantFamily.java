package Foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The catalog of all constants of one family (one type T extending
 * FamilyConstant): it keeps the constants in registration order, requires
 * unique names and unique within-family ids, and serves lookup by name or by
 * id.
 *
 * <p>All operations lock the catalog.
 */
public final class ConstantFamily <T extends FamilyConstant> {

	private final Class<T> type;
	/**
	 * The list and both maps always hold the same constants; register() adds to all three only
	 * after both checks pass, so a rejected constant changes none of them.
	 */
	private final ArrayList<T> constants = new ArrayList<>();
	private final HashMap<String, T> byName = new HashMap<>();
	private final HashMap<Integer, T> byId = new HashMap<>();

	/**
	 * Creates the family of the given constant type.
	 *
	 * @param type the constant class of the family.
	 */
	public ConstantFamily(final Class<T> type) {

		super();

		this.type = Objects.requireNonNull(type, "type");
	}

	/**
	 * Registers a constant of the family under its name and id.
	 *
	 * @param constant the constant to register.
	 *
	 * @throws IllegalArgumentException when the constant is not of the family's type.
	 * @throws IllegalStateException when the name or the within-family id is already taken.
	 */
	synchronized void register(final FamilyConstant constant) {

		// A null constant is not an instance, and its getClass() call then throws a
		// NullPointerException.
		if (!this.type.isInstance(constant)) {

			final String name = constant.getClass().getName();
			final String familyName = this.type.getName();

			throw new IllegalArgumentException(name + " is not a constant of the family of " + familyName);
		}

		final T instance = this.type.cast(constant);
		final String name = instance.name();
		final int id = instance.id();
		final String familyName = this.type.getName();

		// The name is checked before the id, so a constant clashing on both is reported by name.
		if (this.byName.containsKey(name)) {

			throw new IllegalStateException(familyName + " has a second constant named " + name);
		}

		if (this.byId.containsKey(id)) {

			throw new IllegalStateException(familyName + " has a second constant with the id " + id + ": " + name);
		}

		this.constants.add(instance);
		this.byName.put(name, instance);
		this.byId.put(id, instance);

	}

	/**
	 * Enumerates the constants in registration order.
	 *
	 * @return the unmodifiable list of the family.
	 */
	public synchronized List<T> all() {

		// Returns a snapshot; constants registered later do not appear in a list already returned.
		return Collections.unmodifiableList(List.copyOf(this.constants));
	}

	/**
	 * Serves lookup by name.
	 *
	 * @param name the name to look for.
	 *
	 * @return the constant, empty when no constant of the family has the name.
	 */
	public synchronized Optional<T> findByName(final String name) {

		// A null name finds nothing and yields an empty result.
		return Optional.ofNullable(this.byName.get(name));
	}

	/**
	 * Serves lookup by the numeric value (the within-family id).
	 *
	 * @param id the id to look for.
	 *
	 * @return the constant, empty when no constant of the family has the id.
	 */
	public synchronized Optional<T> findById(final int id) {

		return Optional.ofNullable(this.byId.get(id));
	}

	/**
	 * Exposes the type of the family.
	 *
	 * @return the constant type of the family.
	 */
	public Class<T> getType() {

		return this.type;
	}

}
