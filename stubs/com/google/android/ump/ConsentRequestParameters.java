// Stand-in for Google User Messaging Platform (UMP, not served here): only the members the app calls; no consent form is ever required.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
