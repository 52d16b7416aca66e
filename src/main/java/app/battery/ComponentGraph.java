/*
 * Builds a fixed graph of providers from a `ComponentModule` when constructed. Each provider is a
 * factory, most wrapped by `jj0.b`, that takes earlier providers as inputs. Statement order
 * follows the dependencies: the module factory comes first and `viewModel` last. The fields are
 * typed Object and cast to `lj0` when passed on.
 */
package app.battery;

import app.battery.jj0;
import app.battery.lj0;

public final class ComponentGraph {
    /**
     * Refers to the graph itself.
     */
    public Object searchForAndroidOutdated = this;
    public Object resources;
    public Object graphicsHappyRecipe;
    public Object findAndRecover;
    public Object flashCamera;
    public Object sealSystemInstructions;
    public Object inviteSearch;
    public Object flashPhone;
    public Object installBestLanguage;
    public Object recommendedWatchlist;
    public Object searchForAndroidMusic;
    public Object viewModel;

    public ComponentGraph(ComponentModule module) {
        ModuleFactory moduleFactory = new ModuleFactory(module);
        // Kept unwrapped, unlike most fields, and passed as a dependency to several factories
        // below.
        this.resources = moduleFactory;
        this.graphicsHappyRecipe = jj0.b(new DerivedFactory(moduleFactory, 3));
        this.findAndRecover = jj0.b(new ModuleContextFactory(module));
        lj0 resources = (lj0) this.resources;
        this.flashCamera = jj0.b(new ServiceFactory(resources, 2));
        lj0 resources1 = (lj0) this.resources;
        lj0 sealSystemInstructions = jj0.b(new StoreFactory(resources1, 3));
        this.sealSystemInstructions = sealSystemInstructions;
        lj0 graphicsHappyRecipe = (lj0) this.graphicsHappyRecipe;
        lj0 findAndRecover = (lj0) this.findAndRecover;
        lj0 flashCamera = (lj0) this.flashCamera;
        this.inviteSearch = jj0.b(new CompositeFactory(graphicsHappyRecipe, findAndRecover, flashCamera, sealSystemInstructions, 4));
        lj0 resources2 = (lj0) this.resources;
        lj0 flashPhone = jj0.b(new StoreFactory(resources2, 2));
        this.flashPhone = flashPhone;
        // `installBestLanguage` is also stored without the `jj0.b` wrap, then used by
        // `recommendedWatchlist`.
        DerivedFactory installBestLanguage = new DerivedFactory(flashPhone, 2);
        this.installBestLanguage = installBestLanguage;
        lj0 resources3 = (lj0) this.resources;
        lj0 flashCamera1 = (lj0) this.flashCamera;
        lj0 recommendedWatchlist = jj0.b(new CompositeFactory(resources3, flashPhone, flashCamera1, installBestLanguage, 3));
        this.recommendedWatchlist = recommendedWatchlist;
        lj0 inviteSearch = (lj0) this.inviteSearch;
        lj0 flashPhone1 = (lj0) this.flashPhone;
        // Assigned and cast in one expression so the same provider can feed `viewModel`.
        lj0 searchForAndroidMusic = (lj0) (this.searchForAndroidMusic = jj0.b(new ManagerFactory(inviteSearch, recommendedWatchlist, flashPhone1, 3)));
        this.viewModel = jj0.b(new ModuleBoundFactory(22, module, searchForAndroidMusic));
    }
}
