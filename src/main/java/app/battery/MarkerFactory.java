/*
 * Builds a new MarkerService on each get call by taking one value from each of the four instance
 * sources and passing them to its constructor. Nothing is cached here, so whether repeated calls
 * share dependencies is up to the sources.
 */
package app.battery;

public final class MarkerFactory implements InstanceSource
{
    public final InstanceSource<PrimaryDependency> primarySource;

    public final InstanceSource<SecondaryDependency> secondarySource;

    public final InstanceSource<TertiaryDependency> tertiarySource;

    public final InstanceSource<QuaternaryDependency> quaternarySource;

    public MarkerFactory( InstanceSource<PrimaryDependency> primarySource, InstanceSource<SecondaryDependency> secondarySource, InstanceSource<TertiaryDependency> tertiarySource, InstanceSource<QuaternaryDependency> quaternarySource )
    {
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.tertiarySource = tertiarySource;
        this.quaternarySource = quaternarySource;
    }

    @Override
    public final Object get()
    {
        // The sources are read from primary to quaternary, the same order as MarkerService's
        // constructor parameters.
        PrimaryDependency primary = primarySource.get();
        SecondaryDependency secondary = secondarySource.get();
        TertiaryDependency tertiary = tertiarySource.get();
        QuaternaryDependency quaternary = quaternarySource.get();
        return new MarkerService( primary, secondary, tertiary, quaternary );
    }
}
