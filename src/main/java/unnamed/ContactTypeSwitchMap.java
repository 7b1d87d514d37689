package unnamed;

public final class ContactTypeSwitchMap
{
  /**
   * Maps ContactType ordinals to case numbers: EMAIL is 1, PHONE is 2, anything else 0.
   */
  public static final int[] $SwitchMap$unnamed$ContactType = new int[ContactType.values().length];

  static
  {
    // A missing constant raises NoSuchFieldError, which is ignored, so its slot stays 0.
    try
    {
      $SwitchMap$unnamed$ContactType[ContactType.EMAIL.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$unnamed$ContactType[ContactType.PHONE.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
