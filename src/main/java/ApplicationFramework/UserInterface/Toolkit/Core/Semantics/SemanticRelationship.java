/*
 * Immutable link from one source ID to an ordered, non-empty list of target IDs under a
 * relationship type. Both constructors validate on creation: no nulls and no target equal to the
 * source. The list form also requires between 1 and MAX_TARGETS targets with no duplicates.
 * Equality compares the source, the type by reference and the target list in order.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class SemanticRelationship {
    /**
     * Upper bound on targets per relationship; the list constructor rejects 4097 or more targets
     * with IllegalArgumentException.
     */
    public static final int MAX_TARGETS = 4096;

    private final SemanticId sourceId;
    private final SemanticRelationshipType type;
    private final List<SemanticId> targetIds;

    public SemanticRelationship(SemanticId sourceId, SemanticRelationshipType type, List<SemanticId> targetIds) {
        this.sourceId = Objects.requireNonNull(sourceId, "sourceId");
        this.type = Objects.requireNonNull(type, "type");
        List<SemanticId> suppliedTargets = Objects.requireNonNull(targetIds, "targetIds");
        int count = suppliedTargets.size();
        if (count == 0) {
            throw new IllegalArgumentException("a semantic relationship must have at least one target");
        }
        if (count > MAX_TARGETS) {
            throw new IllegalArgumentException("semantic relationship target count exceeds " + MAX_TARGETS);
        }
        // Copies the caller's list into an unmodifiable one before validating, so later changes to
        // the caller's list cannot affect this relationship.
        this.targetIds = List.copyOf(suppliedTargets);
        // Short target lists are checked pairwise, longer ones through a hash set.
        if (count < 16) {
            // Pairwise checking costs at most 105 comparisons for 15 targets and needs no set
            // allocation.
            checkTargets(this.sourceId, this.targetIds);
        } else {
            checkTargetsBulk(this.sourceId, this.targetIds);
        }
    }

    /**
     * The single-target form skips the count and duplicate checks, which cannot fail for one
     * target, but still rejects a target equal to the source.
     */
    public SemanticRelationship(SemanticId sourceId, SemanticRelationshipType type, SemanticId targetId) {
        this.sourceId = Objects.requireNonNull(sourceId, "sourceId");
        this.type = Objects.requireNonNull(type, "type");
        SemanticId validTarget = Objects.requireNonNull(targetId, "targetId");
        this.targetIds = List.of(validTarget);
        checkTarget(this.sourceId, validTarget);
    }

    public SemanticId getSourceId() {
        return sourceId;
    }

    public SemanticRelationshipType getType() {
        return type;
    }

    public List<SemanticId> getTargetIds() {
        return targetIds;
    }

    public SemanticId source() {
        return sourceId;
    }

    public SemanticRelationshipType type() {
        return type;
    }

    public List<SemanticId> targets() {
        return targetIds;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SemanticRelationship r)) {
            return false;
        }
        // Target order matters: [a, b] and [b, a] are different relationships.
        return sourceId.equals(r.sourceId) && type == r.type && targetIds.equals(r.targetIds);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, using the usual multiply-by-31
        // combination, so equal relationships hash alike.
        int value = sourceId.hashCode();
        value = (31 * value) + type.hashCode();
        return (31 * value) + targetIds.hashCode();
    }

    @Override
    public String toString() {
        return "SemanticRelationship[" + "sourceId=" + sourceId + ", type=" + type + ", targetIds=" + targetIds + "]";
    }

    /**
     * For each slot, checks the target against the source and against every earlier slot; the
     * first duplicate found throws.
     */
    private static void checkTargets(SemanticId sourceId, List<SemanticId> targetIds) {
        int count = targetIds.size();
        for (int slot = 0; slot < count; slot++) {
            SemanticId target = Objects.requireNonNull(targetIds.get(slot), "semantic relationship target");
            checkTarget(sourceId, target);
            for (int previousSlot = 0; previousSlot < slot; previousSlot++) {
                if (target.equals(targetIds.get(previousSlot))) {
                    throw new IllegalArgumentException("duplicate semantic relationship target: " + target);
                }
            }
        }
    }

    private static void checkTargetsBulk(SemanticId sourceId, List<SemanticId> targetIds) {
        // Set.add returns false for a target already seen, which flags the duplicate in one pass.
        Set<SemanticId> seen = HashSet.newHashSet(targetIds.size());
        for (SemanticId suppliedTarget : targetIds) {
            SemanticId target = Objects.requireNonNull(suppliedTarget, "semantic relationship target");
            checkTarget(sourceId, target);
            if (!seen.add(target)) {
                throw new IllegalArgumentException("duplicate semantic relationship target: " + target);
            }
        }
    }

    /**
     * Used by both constructors and both check paths.
     */
    private static void checkTarget(SemanticId sourceId, SemanticId targetId) {
        if (sourceId.equals(targetId)) {
            throw new IllegalArgumentException("a semantic relationship cannot target its source: " + sourceId);
        }
    }
}
