/* Stand-in for Crashlytics (crash reporting, not on the registries here): a kit that Fabric is handed. */
package com.crashlytics.android;

public class Crashlytics {
}
