/*
 * Pairs a display profile with a generation counter. Generation 0 is the one shared initial
 * snapshot and has no profile, while every positive generation carries a profile; the private
 * constructor enforces both rules. Code outside the package can only obtain initial(), because
 * observed snapshots are made in the package through observed(). getProfile throws until a profile
 * exists, so check hasProfile first.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * Immutable generation-tagged display profile observed by the AWT tracker.
 */
public final class DisplayProfileSnapshot {

    /**
     * The only generation-0 instance, because observed() rejects generation 0 and the constructor
     * is private.
     */
    private static final DisplayProfileSnapshot INITIAL = new DisplayProfileSnapshot(0L, null);

    private final long generation;
    private final DisplayProfile profile;

    private DisplayProfileSnapshot(long generation, DisplayProfile profile) {
        if (generation < 0L) {
            throw new IllegalArgumentException("generation must not be negative");
        }
        if (generation == 0L && profile != null) {
            throw new IllegalArgumentException("the initial snapshot cannot contain a profile");
        }
        if (generation > 0L && profile == null) {
            throw new IllegalArgumentException("an observed snapshot must contain a profile");
        }
        this.generation = generation;
        this.profile = profile;
    }

    public static DisplayProfileSnapshot initial() {
        return INITIAL;
    }

    static DisplayProfileSnapshot observed(long generation, DisplayProfile profile) {
        // The null check runs first, so observed(0, null) fails with a NullPointerException rather
        // than the generation message.
        DisplayProfile checked = Objects.requireNonNull(profile, "profile");
        if (generation <= 0L) {
            throw new IllegalArgumentException("observed generation must be positive");
        }
        return new DisplayProfileSnapshot(generation, checked);
    }

    public long getGeneration() {
        return generation;
    }

    public boolean hasProfile() {
        return profile != null;
    }

    public DisplayProfile getProfile() {
        if (profile == null) {
            throw new IllegalStateException("display profile has not been observed");
        }
        return profile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DisplayProfileSnapshot other)) {
            return false;
        }
        // Both fields count, so two snapshots holding equal profiles under different generations
        // are unequal.
        return generation == other.generation && Objects.equals(profile, other.profile);
    }

    @Override
    public int hashCode() {
        // The initial snapshot hashes to 0, because Long.hashCode(0) and a null profile both give
        // 0.
        return 31 * Long.hashCode(generation) + Objects.hashCode(profile);
    }

    @Override
    public String toString() {
        // The initial snapshot prints as unknown and leaves out its generation.
        if (profile == null) {
            return "AwtDisplayProfileSnapshot[unknown]";
        }
        return "AwtDisplayProfileSnapshot[generation=" + generation
                + ", profile=" + profile + "]";
    }
}
