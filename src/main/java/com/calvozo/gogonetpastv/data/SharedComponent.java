/*
 * Marker interface with no members, implemented by AppSingletons and PreferenceStore.
 */
package com.calvozo.gogonetpastv.data;

public interface SharedComponent {
}
