/*
 * Builds a FileStorage from three injected providers: a context, a file and storage options.
 */
package app.battery;

import android.content.Context;

import java.io.File;

public final class StorageProvider implements InstanceProvider<FileStorage> {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<File> fileProvider;
    public final InstanceProvider<StorageOptions> optionsProvider;

    public StorageProvider(InstanceProvider<Context> contextProvider, InstanceProvider<File> fileProvider, InstanceProvider<StorageOptions> optionsProvider) {
        this.contextProvider = contextProvider;
        this.fileProvider = fileProvider;
        this.optionsProvider = optionsProvider;
    }

    @Override
    public final FileStorage get() {
        // The context provider must actually be a ContextProvider, or this cast throws
        // ClassCastException. Each call asks every provider once and returns a new FileStorage.
        return new FileStorage(((ContextProvider) this.contextProvider).get(), this.fileProvider.get(), this.optionsProvider.get());
    }
}
