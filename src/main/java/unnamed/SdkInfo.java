package unnamed;

/**
 * Facts about this SDK that UserAgent reads.
 */
public interface SdkInfo {
    String getVersion();
}
