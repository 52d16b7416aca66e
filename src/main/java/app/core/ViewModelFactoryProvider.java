/*
 * Builds a new EmojiMetadataHolder on every get call. Its inputs are the Application held in
 * contextProvider.value, a repository and a dispatcher fetched from their providers at call time,
 * and the default TransformationSpec after DisplayUtil.checkNotNull, plus the number 25. The casts
 * throw ClassCastException if a provider supplies some other type.
 */
package app.core;

import android.app.Application;

public final class ViewModelFactoryProvider implements InstanceProvider
{
    public final FormContext contextProvider;
    public final Provider2 repositoryProvider;
    public final Provider2 dispatcherProvider;

    public ViewModelFactoryProvider(final FormContext contextProvider, final Provider2 repositoryProvider,
                                    final Provider2 dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final EmojiMetadataHolder get() {
        final Application context = (Application)this.contextProvider.value;
        final AppRepository repository = (AppRepository)this.repositoryProvider.get();
        final TaskDispatcher dispatcher = (TaskDispatcher)this.dispatcherProvider.get();
        final TransformationSpec transformationSpec = TransformationSpecs.defaultSpec;
        DisplayUtil.checkNotNull(transformationSpec);
        return new EmojiMetadataHolder(context, repository, dispatcher, transformationSpec, 25);
    }
}
