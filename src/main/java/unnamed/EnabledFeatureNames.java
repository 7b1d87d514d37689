/*
 * At construction, fills this set with the name of each FeatureType constant whose enabled flag is
 * set.
 */
package unnamed;

import java.util.HashSet;

final class EnabledFeatureNames extends HashSet {
    EnabledFeatureNames() {
        for (FeatureType feature : FeatureType.values()) {
            if (feature.enabled) {
                add(feature.getName());
            }
        }
    }
}
