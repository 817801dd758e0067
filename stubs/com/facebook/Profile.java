// Stand-in for the Facebook SDK's Profile: a user name; setting the current profile notifies every
// live ProfileTracker. There is no current profile until one is set.
package com.facebook;

import java.util.ArrayList;

public final class Profile {
    private static Profile current;
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker t : new ArrayList<>(ProfileTracker.TRACKERS)) {
            t.onCurrentProfileChanged(old, profile);
        }
    }
}
