// Stand-in for the GeneratedAppGlideModuleImpl that Glide's annotation processor would generate.
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import java.util.Collections;
import java.util.Set;
import nl.selsaren.gohere.glide.GHGlideModule;

/**
 * Stands in for the class Glide's annotation processor generates for the app's @GlideModule
 * (GHGlideModule): Glide finds it by this name and hands it the options and registry. The
 * processor can't run here, because the Kotlin module is compiled before javac.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GHGlideModule appGlideModule = new GHGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
