/*
 * Builds a read-only index of semantic relationships keyed by node id plus relationship type,
 * answering lookups in both directions. build checks each relationship's source and targets
 * against the available ids and rejects a second relationship for the same source and type. It
 * also records, for every target, the sources that point at it, in input order. targetsOf and
 * sourcesOf only read the two maps and give an empty list for unknown keys. For example, A→[B,C]
 * and D→[B] of type T index forward as (A,T)→[B,C] and (D,T)→[B], and in reverse as (B,T)→[A,D]
 * and (C,T)→[A].
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Indexed relationship graph.
 *
 * @type TableSource
 *
 * @purpose
 * Provide lookup in both directions (source→targets and target→sources).
 */
public final class TableSource
{

   // ThreadSafe: Immutable after construction.


   private static final List<SemanticId> EMPTY_IDS        = List.of();

   private static final List<SemanticRelationship> EMPTY_RELATIONSHIPS =
      List.of();

   private static final Map<RelationshipKey, List<SemanticId>> EMPTY_MAP =
      Map.of();

   /**
    * Returned for any empty input; its Map.of() indexes make every lookup return EMPTY_IDS.
    */
   private static final TableSource EMPTY          =
      new TableSource(EMPTY_RELATIONSHIPS, EMPTY_MAP, EMPTY_MAP);

   private final List<SemanticRelationship> relationships;

   /**
    * Value is the target list exactly as the relationship supplied it.
    */
   private final Map<RelationshipKey, List<SemanticId>>        bySource;
   /**
    * Value lists sources in the order their relationships appear in the input.
    */
   private final Map<RelationshipKey, List<SemanticId>>        byTarget;


   private TableSource( ///
      List<SemanticRelationship> relationships,
      Map<RelationshipKey, List<SemanticId>> bySource,
      Map<RelationshipKey, List<SemanticId>> byTarget)
   {
      this.relationships = relationships;
      this.bySource      = bySource;
      this.byTarget      = byTarget;
   }


   public static TableSource build( ///
      List<SemanticRelationship> relationships, Set<SemanticId> availableIds)
   {
      final List<SemanticRelationship> relations =
         Objects.requireNonNull(relationships, "relationships");
      final Set<SemanticId> ids = Objects.requireNonNull(availableIds, "availableIds");
      // An empty list returns before any id check, so availableIds is never read here.
      if (relations.isEmpty())
      {
         return EMPTY;
      }

      // Becomes bySource; put's return value also detects duplicates.
      final var declared = new LinkedHashMap<RelationshipKey, List<SemanticId>>();
      final var sources =
         new LinkedHashMap<RelationshipKey, ArrayList<SemanticId>>();
      List<SemanticRelationship> page = relations;
      // Snapshot of the caller's list, so later changes to it don't alter relationships().
      page = java.util.List.copyOf(page);
      for (int i = 0; i < page.size(); i++)
      {
         var relationshipEntry = page.get(i);
         var relationship = Objects.requireNonNull(relationshipEntry, "semantic relationship");
         final SemanticId source = relationship.getSourceId();
         // Any missing id throws and discards the whole build; no partial index is returned.
         if (!ids.contains(source))
         {
            throw new IllegalArgumentException(
               "semantic relationship source does not exist: " + source);
         }

         final SemanticRelationshipType type = relationship.getType();
         final var sourceKey = new RelationshipKey(source, type);
         List<SemanticId> targets = relationship.getTargetIds();
         // Only the same source with the same type clashes; one source may have one relationship
         // per type.
         final List<SemanticId> previous = declared.put(sourceKey, targets);
         if (previous != null)
         {
            throw new IllegalArgumentException(
               "duplicate semantic relationship for " + source + " and " + type);
         }
         List<SemanticId> page_ = targets;
         // A target listed twice, as in [B,B], adds the source twice under (B,type).
         for (int j = 0; j < page_.size(); j++)
         {
            var targetEntry = page_.get(j);
            final SemanticId target = targetEntry;
            if (!ids.contains(target))
            {
               throw new IllegalArgumentException(
                  "semantic relationship target does not exist: " + target);
            }
            final var targetKey = new RelationshipKey(target, type);
            // listFor never returns null; it creates the list on first use.
            listFor(sources, targetKey).add(source);
         }
      }

      // Each mutable accumulator is replaced by a List.copyOf snapshot.
      final var indexedSources = new LinkedHashMap<RelationshipKey, List<SemanticId>>();
      for (var entry : sources.entrySet())
      {
         indexedSources.put(entry.getKey(), List.copyOf(entry.getValue()));
      }

      // declared is copied into a new LinkedHashMap, keeping input order, before wrapping.
      return new TableSource( ///
         page,
         Collections.unmodifiableMap(new LinkedHashMap<>(declared)),
         Collections.unmodifiableMap(indexedSources));
   }


   public List<SemanticRelationship> relationships()
   {
      return relationships;
   }


   public List<SemanticId> targetsOf(SemanticId sourceId, SemanticRelationshipType type)
   {
      final SemanticId source = Objects.requireNonNull(sourceId, "sourceId");
      final SemanticRelationshipType relationshipType =
         Objects.requireNonNull(type, "type");
      final var key = new RelationshipKey(source, relationshipType);
      // Unknown pairs get the shared empty list, never null.
      return bySource.getOrDefault(key, EMPTY_IDS);
   }


   public List<SemanticId> sourcesOf(SemanticId targetId, SemanticRelationshipType type)
   {
      final SemanticId target = Objects.requireNonNull(targetId, "targetId");
      final SemanticRelationshipType relationshipType =
         Objects.requireNonNull(type, "type");
      final var key = new RelationshipKey(target, relationshipType);
      return byTarget.getOrDefault(key, EMPTY_IDS);
   }


   /**
    * Get-or-create: the first call for a key stores a new list so later adds reach the same one.
    */
   private static ArrayList<SemanticId> listFor( ///
      Map<RelationshipKey, ArrayList<SemanticId>> map, RelationshipKey key)
   {
      final ArrayList<SemanticId> list = map.get(key);
      if (list != null)
      {
         return list;
      }
      final var created = new ArrayList<SemanticId>();
      map.put(key, created);
      return created;
   }

}
