// Stand-in for Firebase Remote Config's update notice (the library is not served here).
package com.google.firebase.remoteconfig;

import java.util.Set;

public interface ConfigUpdate {
    Set<String> getUpdatedKeys();
}
