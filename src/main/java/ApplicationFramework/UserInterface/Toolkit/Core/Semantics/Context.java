package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.io.Serializable;
import java.util.UUID;

/**
 * Opaque 128-bit identifier.
 *
 * @type Context
 *
 * @purpose
 * Identify and distinguish Context instances.
 */
public final class Context implements Serializable
{

   /**
    * Fixed so that serialized forms stay readable. Changing the fields without reviewing this
    * value breaks deserialization.
    */
   private static final long serialVersionUID = 1L;

   private final long        mostSignificantBits;

   private final long        leastSignificantBits;


   // Initializes a new Context instance.
   private Context(long msb, long lsb)
   {
      this.mostSignificantBits = msb;
      this.leastSignificantBits = lsb;
   }


   /**
    * Allocates and returns a fresh random Context.
    *
    * @return the random value
    */
   public static Context random()
   {
      // Only the two 64-bit halves of the random UUID are kept.
      final UUID uuid = UUID.randomUUID();
      return Context.of(uuid.getMostSignificantBits(),
         uuid.getLeastSignificantBits());
   }


   public static Context create()
   {
      return random();
   }


   /**
    * Returns the Context with the given bits.
    *
    * @param msb the most significant bits
    * @param lsb the least significant bits
    *
    * @return the Context with the given bits
    */
   public static Context of(long msb, long lsb)
   {
      // Always builds a new instance, so compare with equals, never with ==.
      return new Context(msb, lsb);
   }


   /**
    * Returns the most significant bits value.
    *
    * @return the most significant bits value
    */
   public long getMostSignificantBits()
   {
      return mostSignificantBits;
   }


   public long startTick()
   {
      return mostSignificantBits;
   }


   /**
    * Returns the least significant bits value.
    *
    * @return the least significant bits value
    */
   public long getLeastSignificantBits()
   {
      return leastSignificantBits;
   }


   public long endTick()
   {
      return leastSignificantBits;
   }


   /**
    * Returns true when this value equals the supplied value.
    *
    * @param o the o value
    *
    * @return true when this value equals the supplied value
    */
   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }

      if (o instanceof Context other)
      {
         // Identity is the pair of halves alone. Two instances with the same bits are equal.
         return mostSignificantBits == other.mostSignificantBits
            && leastSignificantBits == other.leastSignificantBits;
      }
      return false;
   }


   /**
    * Returns the hash code for this value.
    *
    * @return the hash code for this value
    */
   @Override
   public int hashCode()
   {
      // Combines both halves, so equal bits always give equal hashes, as equals requires.
      return Long.hashCode(mostSignificantBits) * 31
         + Long.hashCode(leastSignificantBits);
   }


   /**
    * Returns the canonical 36-character UUID string.
    *
    * @return the to string value
    */
   @Override
   public String toString()
   {
      // 32 hex digits and 4 hyphens, for 36 characters, formatted by UUID.
      return new UUID(mostSignificantBits, leastSignificantBits).toString();
   }

}
