/*
 * Maps each ContactType ordinal to a case number: EMAIL to 1, PHONE to 2, and every other constant
 * stays 0.
 */
package unnamed;

public final class ContactTypeSwitchMap
{
  public static final int[] CASE_BY_ORDINAL = new int[ContactType.values().length];

  static
  {
    try
    {
      CASE_BY_ORDINAL[ContactType.EMAIL.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      CASE_BY_ORDINAL[ContactType.PHONE.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
