/*
 * Builds one static SettingsConfig when the class loads, registering this class and RegistryEntry
 * under AdapterKey.INSTANCE before constructing it.
 */
package app.tasks;

import encoding.SettingsConfig;
import encoding.SettingsConfigBuilder;

public abstract class Registry {
    public static final SettingsConfig settingsConfig;

    static {
        SettingsConfigBuilder builder = new SettingsConfigBuilder();
        builder.register(Registry.class, AdapterKey.INSTANCE);
        builder.register(RegistryEntry.class, AdapterKey.INSTANCE);
        settingsConfig = new SettingsConfig(builder);
    }

}
