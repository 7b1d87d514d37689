package print.io.beans;

/**
 * Country codes the screens treat specially (US: sizes in inches).
 */
public enum CountryCode {
	US;

	public boolean equalsCode(String code) {
		// Ignores case, so "us" matches. Null gives false.
		return name().equalsIgnoreCase(code);
	}
}
