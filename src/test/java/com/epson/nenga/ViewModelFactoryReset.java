package com.epson.nenga;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each Robolectric test gets a new application, but androidx's AndroidViewModelFactory keeps the
 * first one in a static for the rest of the run: later tests' AndroidViewModels (DownloadViewModel)
 * would read the first test's preferences and files. Registered in META-INF/services, this clears
 * it before every test, as a new app process starts.
 */
public class ViewModelFactoryReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            java.lang.reflect.Field field = Class.forName("androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", false,
                    Thread.currentThread().getContextClassLoader()).getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
