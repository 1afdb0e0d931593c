package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * The result status of attempting a semantic operation.
 *
 * # Parsing
 * If you need to obtain a value from its case name, use the
 * {@link #parse} method.
 */
public abstract class SemanticResultStatus extends NamedOrdinal
{

   /**
    * Each ordinal equals the constant's index in VALUES. Keep both in step when adding a status.
    */
   public static final SemanticResultStatus DONE              =
      new DoneStatus("DONE", 0);

   /**
    * DisabledStatus extends PlainStatus, so DISABLED reports false for isSuccess and isDenied.
    */
   public static final SemanticResultStatus DISABLED          =
      new DisabledStatus("DISABLED", 1);

   public static final SemanticResultStatus NOT_SUPPORTED     =
      new PlainStatus("NOT_SUPPORTED", 2);

   public static final SemanticResultStatus GONE              =
      new PlainStatus("GONE", 3);

   public static final SemanticResultStatus DENIED            =
      new DeniedStatus("DENIED", 4);

   public static final SemanticResultStatus STALE             =
      new PlainStatus("STALE", 5);

   public static final SemanticResultStatus INVALID_ARGUMENT  =
      new PlainStatus("INVALID_ARGUMENT", 6);

   public static final SemanticResultStatus NOT_VISIBLE       =
      new PlainStatus("NOT_VISIBLE", 7);


   // Initializes a new SemanticResultStatus instance.
   protected SemanticResultStatus(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Returns true for the DONE status.
    *
    * @return true for the DONE status
    */
   public abstract boolean isSuccess();


   /**
    * Returns true if this result represents a DENIED status.
    *
    * @return true if this result represents a DENIED status
    */
   public abstract boolean isDenied();

   /**
    * Returns true for the disabled status.
    *
    * @return true for the disabled status
    */
   public boolean isDisabled()
   {
      return false;
   }


   /**
    * Must list every constant, or parse cannot find it. Declared after the constants so static
    * initialization sees them non-null.
    */
   private static final SemanticResultStatus VALUES[] =
   { DONE, DISABLED, NOT_SUPPORTED, GONE, DENIED, STALE, INVALID_ARGUMENT,
      NOT_VISIBLE };

   /**
    * Returns a copy of all status values.
    *
    * @return all status values
    */
   public static SemanticResultStatus[] values()
   {
      // A clone, so callers cannot reorder or overwrite the shared array that parse scans.
      return VALUES.clone();
   }

   // Parses the semantic result status atom.


   public static SemanticResultStatus parse(String name)
   {
      for( int i = 0; i < VALUES.length; i++ ) 
      {
           SemanticResultStatus status = VALUES[ i ];
         if( status.name().equals( name ) )
         {
            return status;
         }
      }
      throw new IllegalArgumentException( "Unknown semantic result status: " + name );
   }
}
