// Stand-in for Firebase App Check's provider factory type (the library is not served here).
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {}
