/*
 * Bundles an application key with a version name and a version code, and rejects a null for any of
 * the three before any field is assigned.
 */
package app.core;

import app.common.Log2;

public class AppVersion {

    public ApiKey application;
    public String versionName;
    public String versionCode;

    public AppVersion(ApiKey appKey, String versionName, String versionCode) {
        Log2.requireNonNull(appKey, "Application must be not null");
        Log2.requireNonNull(versionName, "Version name must be not null");
        Log2.requireNonNull(versionCode, "Version code must be not null");

        this.application = appKey;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
}
