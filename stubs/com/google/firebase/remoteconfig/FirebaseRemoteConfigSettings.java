// Stand-in for Firebase Remote Config: com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.
// This is a stand-in, not the real library: it only holds the minimum fetch interval.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /** Default minimum fetch interval: 12 hours. */
    private static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12L * 60 * 60;

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        public Builder() {}

        public Builder setMinimumFetchIntervalInSeconds(long s) {
            if (s < 0) {
                throw new IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. "
                                + s + " is an invalid argument");
            }
            this.minimumFetchIntervalInSeconds = s;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
