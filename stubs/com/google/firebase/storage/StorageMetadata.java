// Stand-in for Firebase Storage (firebase-storage, not served here): custom metadata of an object.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds only custom metadata, copied at build; Firebase's also carries content type, size and
 * hashes.
 */
public class StorageMetadata {
    private final Map<String, String> custom;

    StorageMetadata(Map<String, String> custom) {
        this.custom = custom;
    }

    public String getCustomMetadata(String key) {
        return custom.get(key);
    }

    public Set<String> getCustomMetadataKeys() {
        return custom.keySet();
    }

    public static class Builder {
        private final Map<String, String> custom = new HashMap<>();

        public Builder setCustomMetadata(String key, String value) {
            custom.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(new HashMap<>(custom));
        }
    }
}
