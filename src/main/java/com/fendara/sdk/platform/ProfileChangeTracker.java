/*
 * Keeps the platform's thirdPartyName in step with the Facebook profile by copying the name each
 * time the current profile changes.
 */
package com.fendara.sdk.platform;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

final class ProfileChangeTracker extends ProfileTracker {
    final FendaRaPlatform platform;

    ProfileChangeTracker(FendaRaPlatform platform) {
        this.platform = platform;
    }

    @Override
    protected final void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        // A null profile leaves the previous name in place.
        if (currentProfile != null) {
            this.platform.thirdPartyName = currentProfile.getName().toString();
        }
    }
}
