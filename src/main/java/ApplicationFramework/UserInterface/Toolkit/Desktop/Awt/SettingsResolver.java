package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * Reads macOS settings by sending AppKit Objective-C messages through an
 * {@link ObjcMessaging}. On other platforms the resolver has no messaging and
 * only reports why nothing resolves.
 *
 * @doc.type  class
 */
final class SettingsResolver implements MacSettings, ThemeSnapshot
{
   /**
    * The class and selector names below are sent unchanged to the Objective-C runtime. A trailing
    * colon is part of a selector's name and marks one argument, so "objectForKey:" and
    * "objectForKey" are different selectors.
    */
   static final String nsUserDefaultsClass = "NSUserDefaults";
   static final String standardUserDefaultsSelector = "standardUserDefaults";
   static final String objectForKeySelector = "objectForKey:";
   static final String descriptionSelector = "description";
   static final String appleInterfaceStyleKey = "AppleInterfaceStyle";
   static final String appleAccentColorKey = "AppleAccentColor";
   static final String appleAquaColorVariantKey = "AppleAquaColorVariant";
   static final String nsWorkspaceClass = "NSWorkspace";
   static final String sharedWorkspaceSelector = "sharedWorkspace";
   static final String increaseContrastSelector = "accessibilityDisplayShouldIncreaseContrast";
   static final String reduceTransparencySelector = "accessibilityDisplayShouldReduceTransparency";
   static final String reduceMotionSelector = "accessibilityDisplayShouldReduceMotion";
   static final String nsScrollerClass = "NSScroller";
   static final String preferredScrollerStyleSelector = "preferredScrollerStyle";
   static final String nsColorClass = "NSColor";
   static final String controlAccentColorSelector = "controlAccentColor";
   static final String nsColorSpaceClass = "NSColorSpace";
   static final String extendedSrgbColorSpaceSelector = "extendedSRGBColorSpace";
   static final String colorUsingColorSpaceSelector = "colorUsingColorSpace:";
   static final String redComponentSelector = "redComponent";
   static final String greenComponentSelector = "greenComponent";
   static final String blueComponentSelector = "blueComponent";
   static final String nsAppearanceClass = "NSAppearance";
   static final String appearanceNamedSelector = "appearanceNamed:";
   static final String currentAppearanceSelector = "currentAppearance";
   static final String setCurrentAppearanceSelector = "setCurrentAppearance:";
   static final String respondsToSelectorSelector = "respondsToSelector:";

   /** The AppKit appearance name for the light appearance. */
   static final String aquaAppearanceName = "NSAppearanceNameAqua";
   /** The AppKit appearance name for the dark appearance. */
   static final String darkAquaAppearanceName = "NSAppearanceNameDarkAqua";
   /** The AppKit appearance name for the high contrast light appearance. */
   static final String highContrastAquaAppearanceName = "NSAppearanceNameAccessibilityHighContrastAqua";
   /** The AppKit appearance name for the high contrast dark appearance. */
   static final String highContrastDarkAquaAppearanceName = "NSAppearanceNameAccessibilityHighContrastDarkAqua";

   /** The System.getProperty key whose value is the host operating system version. */
   static final String osVersionKey = "os.version";

   /** The scale from an NSColor RGB component up to an unsigned byte channel. */
   private static final double colorScale = 255.0;

   /**
    * The Objective-C messaging used for every query, or null when this resolver carries
    * {@code unavailableReason} instead.
    */
   private final ObjcMessaging messaging;

   /**
    * Why this resolver has no messaging, or null when it has messaging.
    */
   private final String unavailableReason;

   /**
    * Creates a resolver which sends its queries through messaging.
    *
    * @param messaging the Objective-C messaging which performs the message sends
    *
    * @throws NullPointerException if messaging is null
    */
   SettingsResolver( ObjcMessaging messaging )
   {
      // Exactly one of messaging and unavailableReason is null. Every getter tests messaging to
      // choose between a real query and the unavailable path.
      this.messaging = Objects.requireNonNull( messaging, "messaging" );
      this.unavailableReason = null;
   }

   /**
    * Creates a resolver with no messaging which only reports reason. Every setting getter on it
    * returns null.
    *
    * @param reason why no setting resolves
    */
   private SettingsResolver( String reason )
   {
      // Same invariant as the other constructor: there is no messaging here, so the reason must
      // carry the explanation.
      this.messaging = null;
      this.unavailableReason = reason;
   }

   /**
    * Returns the shared resolver on macOS, and a resolver without messaging that reports why on
    * every other platform.
    *
    * @param os the current operating system
    *
    * @return the resolver for os
    */
   static SettingsResolver forPlatform( ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem os )
   {
      // Each call on another platform builds a new resolver. Only macOS shares one instance.
      if ( os != ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem.MAC )
         return new SettingsResolver( "only macOS has AppKit" );
      return SettingsResolverHolder.INSTANCE;
   }

   @Override
   public String getAppearanceName()
   {
      return readUserDefault( appleInterfaceStyleKey );
   }

   @Override
   public String getAccentName()
   {
      return readUserDefault( appleAccentColorKey );
   }

   /** Same as {@link #getScrollerStype()}. */
   @Override
   public String getScrollerStyle()
   {
      return getScrollerStype();
   }

   @Override
   public String getScrollerStype()
   {
      return readUserDefault( appleAquaColorVariantKey );
   }

   @Override
   public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor toRenderHints( boolean dark, boolean highContrast )
   {
      // Without messaging there is nothing to query, so no color is produced.
      if ( messaging == null )
         return null;

      NativeHandle pool = messaging.nullHandle();
      try
      {
         // Reads the accent color under the requested appearance.
         return withAppearance( dark, highContrast );
      }
      finally
      {
         messaging.retain( pool );
      }
   }

   @Override
   public Boolean isDark()
   {
      return readWorkspaceFlag( increaseContrastSelector );
   }

   @Override
   public Boolean isHighContrast()
   {
      return readWorkspaceFlag( reduceTransparencySelector );
   }

   @Override
   public Boolean isTranslucent()
   {
      return readWorkspaceFlag( reduceMotionSelector );
   }

   @Override
   public Long getScrollerWidth()
   {
      // Without messaging or the NSScroller class and selector, the result is null rather than a
      // default width.
      if ( messaging == null )
         return null;
      NativeHandle nsScroller = messaging.classHandle( nsScrollerClass );
      NativeHandle preferredScrollerStyle = messaging.selectorHandle( preferredScrollerStyleSelector );
      if ( nsScroller.isNone() || preferredScrollerStyle.isNone() )
         return null;

      // Long.MIN_VALUE is passed as the fallback and read back as "no value". A genuine result
      // equal to it would also come back null.
      long style = messaging.invokeReturningLong( nsScroller, preferredScrollerStyle, Long.MIN_VALUE );
      return style == Long.MIN_VALUE
             ? null
             : Long.valueOf( style );
   }

   @Override
   public String getLocale()
   {
      return System.getProperty( osVersionKey );
   }

   /**
    * Returns this resolver's {@link #unavailableReason}, null when it has messaging.
    */
   @Override
   public String getAccessibilityName()
   {
      return unavailableReason;
   }

   private String readUserDefault( String key )
   {
      // The unavailable resolver answers every user default with null.
      if ( messaging == null )
         return null;

      NativeHandle pool = messaging.nullHandle();
      try
      {
         NativeHandle nsUserDefaults = messaging.classHandle( nsUserDefaultsClass );
         NativeHandle standardUserDefaults = messaging.selectorHandle( standardUserDefaultsSelector );
         // The standard user defaults object is looked up again on every read. Nothing native is
         // kept between calls.
         NativeHandle userDefaults = messaging.invoke( nsUserDefaults, standardUserDefaults );
         NativeHandle objectForKey = messaging.selectorHandle( objectForKeySelector );
         NativeHandle keyString = messaging.notificationNameHandle( key );
         NativeHandle value = messaging.sendObject( userDefaults, objectForKey, keyString );

         // A key with no stored value gives null, not an empty string.
         if ( value.isNone() )
            return null;

         // Sending description turns whatever object is stored, string or number, into text.
         // Callers always get a string form, never a typed value.
         NativeHandle describe = messaging.selectorHandle( descriptionSelector );
         NativeHandle description = messaging.invoke( value, describe );
         return messaging.stringValue( description );
      }
      finally
      {
         messaging.retain( pool );
      }
   }

   private Boolean readWorkspaceFlag( String flagSelector )
   {
      if ( messaging == null )
         return null;

      NativeHandle pool = messaging.nullHandle();
      try
      {
         NativeHandle nsWorkspace = messaging.classHandle( nsWorkspaceClass );
         NativeHandle sharedWorkspace = messaging.selectorHandle( sharedWorkspaceSelector );
         NativeHandle workspace = messaging.invoke( nsWorkspace, sharedWorkspace );
         NativeHandle flag = messaging.selectorHandle( flagSelector );

         // A missing class or selector gives null. Otherwise the answer is a Boolean, with false
         // as the fallback handed to the send.
         if ( workspace.isNone() || flag.isNone() )
            return null;

         return messaging.invokeWithBoolean( workspace, flag, false );
      }
      finally
      {
         messaging.retain( pool );
      }
   }

   private ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor withAppearance(
           boolean dark, boolean highContrast )
   {
      // Reads the accent color while the current appearance is replaced by the one for dark and
      // highContrast, then puts the previous one back. Callers have already checked that messaging
      // is non-null.
      NativeHandle nsAppearance = messaging.classHandle( nsAppearanceClass );
      NativeHandle setCurrentAppearance = messaging.selectorHandle( setCurrentAppearanceSelector );

      // The appearance is only switched when NSAppearance answers setCurrentAppearance:.
      boolean hasAppearanceApi = messaging.invokeWithBooleanAndHandle( nsAppearance,
              messaging.selectorHandle( respondsToSelectorSelector ), setCurrentAppearance, false );
      NativeHandle appearance = NativeHandle.NONE;
      if ( hasAppearanceApi == true )
      {
         // The current appearance is fetched before the switch because it is the value the finally
         // block restores.
         appearance = messaging.invoke( nsAppearance, messaging.selectorHandle( currentAppearanceSelector ) );
         String appearanceName = appearanceNameFor( dark, highContrast );
         NativeHandle appearanceNameString = messaging.constantStringHandle( appearanceName );
         NativeHandle target = messaging.sendObject( nsAppearance,
                 messaging.selectorHandle( appearanceNamedSelector ), appearanceNameString );

         // This return happens before setCurrentAppearance: is sent, so there is nothing to
         // restore.
         if ( target.isNone() == true )
            return null;

         messaging.invokeVariadic( nsAppearance,
                 setCurrentAppearance, new Object[] { target } );
      }

      // The restore runs even if reading the color throws. It only runs when the switch above
      // could have been made.
      try
      {
         return readSystemAccentColor();
      }
      finally
      {
         // Restore the appearance that was current before the switch.
         if ( hasAppearanceApi == true )
            messaging.invokeVariadic( nsAppearance,
                    setCurrentAppearance, new Object[] { appearance } );
      }
   }

   /**
    * Returns null when the accent color cannot be converted or any component cannot be read.
    */
   private ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor readSystemAccentColor()
   {
      NativeHandle nsColor = messaging.classHandle( nsColorClass );
      NativeHandle controlAccentColor = messaging.selectorHandle( controlAccentColorSelector );
      NativeHandle accentColor = messaging.invoke( nsColor, controlAccentColor );

      // Converting to extended sRGB first makes red, green and blue components available. Extended
      // components may fall outside 0..1, and readColorComponent clamps them.
      NativeHandle nsColorSpace = messaging.classHandle( nsColorSpaceClass );
      NativeHandle extendedSrgbColorSpace = messaging.selectorHandle( extendedSrgbColorSpaceSelector );
      NativeHandle srgbColorSpace = messaging.invoke( nsColorSpace, extendedSrgbColorSpace );

      NativeHandle colorUsingColorSpace = messaging.selectorHandle( colorUsingColorSpaceSelector );
      NativeHandle convertedColor = messaging.sendObject( accentColor, colorUsingColorSpace, srgbColorSpace );
      if ( convertedColor.isNone() == true )
         return null;

      int red = readColorComponent( convertedColor, redComponentSelector );
      int green = readColorComponent( convertedColor, greenComponentSelector );
      int blue = readColorComponent( convertedColor, blueComponentSelector );
      // One failed component (marked -1) drops the whole color rather than returning a partial
      // one.
      if ( red < 0 || green < 0 || blue < 0 )
         return null;

      return ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor.ofRgb( red, green, blue );
   }

   /**
    * Returns the component scaled to 0..255, or -1 when the send yields NaN. For example, 0.5
    * gives round(127.5) = 128, 1.2 clamps to 1.0 and gives 255, and -0.1 clamps to 0.
    */
   private int readColorComponent( NativeHandle color, String componentSelector )
   {
      NativeHandle componentSelectorHandle = messaging.selectorHandle( componentSelector );
      double component = messaging.invokeWithDouble( color, componentSelectorHandle, Double.NaN );
      if ( Double.isNaN( component ) )
         return -1;
      return (int) Math.round( Math.min( Math.max( component, 0.0 ), 1.0 ) * colorScale );
   }

   /**
    * Maps a requested appearance and contrast to the AppKit appearance name.
    *
    * @param dark         whether the dark appearance is requested
    * @param highContrast whether the high contrast appearance is requested
    *
    * @return the AppKit appearance name for the requested combination
    */
   static String appearanceNameFor( boolean dark, boolean highContrast )
   {
      // High contrast takes precedence, and dark then picks between its light and dark forms.
      if ( highContrast == true )
         return dark ? highContrastDarkAquaAppearanceName : highContrastAquaAppearanceName;
      return dark ? darkAquaAppearanceName : aquaAppearanceName;
   }
}
