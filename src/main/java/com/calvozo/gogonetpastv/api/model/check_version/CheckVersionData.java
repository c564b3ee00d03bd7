/*
 * Wraps a single Version object, the nested payload of a version-check result.
 */
package com.calvozo.gogonetpastv.api.model.check_version;

import com.calvozo.gogonetpastv.api.model.preprocess.Version;

public class CheckVersionData {
    /**
     * Package-private rather than private, so classes in this package can reach it without the
     * accessors.
     */
    Version version;

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
