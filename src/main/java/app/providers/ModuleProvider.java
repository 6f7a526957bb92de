/*
 * Supplies one dependency per instance, chosen by the kind fixed at construction. Kind 0 yields
 * the PerfConfig singleton, 1 the container's configSource, 2 the RemoteConfigManager singleton,
 * and any other kind the container's gaugeLogger. Each value is passed to c_2.d before it is
 * returned, and every get call repeats the lookup.
 */
package app.providers;

import com.bumptech.glide.c_2;
import com.google.firebase.perf.config.RemoteConfigManager;

import config.ConfigSource;

import events.PerfEventLogger;

import inject.Provider;

import modules.ModuleContainer;

import perf.PerfConfig;

public final class ModuleProvider implements Provider {

    public final int kind;

    public final ModuleContainer container;

    public ModuleProvider(ModuleContainer container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final Object get() {
        ModuleContainer container = this.container;
        switch (this.kind) {
            case 0:
                // Dereferences the container so that a null container throws NullPointerException
                // here, even though the singleton fetched below does not use it.
                container.getClass();
                PerfConfig config = PerfConfig.getInstance();
                c_2.d(config);
                return config;
            case 1:
                ConfigSource iConfigResolver = (ConfigSource) container.configSource;
                c_2.d(iConfigResolver);
                return iConfigResolver;
            case 2:
                container.getClass();
                RemoteConfigManager instance = RemoteConfigManager.getInstance();
                c_2.d(instance);
                return instance;
            default:
                PerfEventLogger gaugeManager = (PerfEventLogger) container.gaugeLogger;
                c_2.d(gaugeManager);
                return gaugeManager;
        }
    }
}
