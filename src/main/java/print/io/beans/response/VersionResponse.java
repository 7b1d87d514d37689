package print.io.beans.response;

/**
 * Answer of the active-version request: the latest SDK version (its number to compare with the
 * installed version code, and its name to show) and whether upgrading is mandatory.
 */
public class VersionResponse {

	/**
	 * Gson fills these by field name; a missing numberOfVersion reads 0 and a missing forceUpgrade
	 * reads false.
	 */
	private int numberOfVersion;
	private String version;
	private boolean forceUpgrade;

	public int getNumberOfVersion() {
		return numberOfVersion;
	}

	public String getVersion() {
		return version;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}
}
