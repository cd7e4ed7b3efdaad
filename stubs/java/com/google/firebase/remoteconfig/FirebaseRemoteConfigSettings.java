// Stand-in for Firebase Remote Config's settings (firebase-config is not used): the app only builds
// the default settings, which the stand-in FirebaseRemoteConfig ignores.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
