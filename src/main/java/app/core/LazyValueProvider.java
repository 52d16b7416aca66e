/*
 * Acts as a zero-argument lambda that computes one of many values when invoked, with kind choosing
 * the branch and payload holding whatever that branch casts it to. A kind paired with the wrong
 * payload type fails with ClassCastException at invoke time. The branches return the payload
 * itself, Boolean results of config lookups, newly built objects, a network client with optional
 * callbacks attached, a memory-threshold comparison, a reflectively obtained analytics instance
 * inside a trace, or a file registered against duplicate DataStore use. Kind 11 wraps another
 * lambda and turns one specific exception into an empty list, and any kind above 13 combines three
 * parts into a BigInteger.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.play.core.hsdp.service.HsdpDeepLinkServiceFactory;

import java.io.File;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class LazyValueProvider extends LambdaBase implements ZeroArgLambda {
    /**
     * Fixes which invoke branch runs: 0 to 13 have their own cases and every other value reaches
     * the default.
     */
    public final int kind;
    public final Object payload;

    public LazyValueProvider(int kind, Object payload) {
        super(0);
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The wrapped lambda is also cast to LambdaBase, so an implementation that is not a LambdaBase
     * fails here rather than at invoke.
     */
    public LazyValueProvider(ZeroArgLambda wrappedLambda) {
        super(0);
        this.kind = 11;
        this.payload = (LambdaBase) wrappedLambda;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Hands the payload back unchanged, cast to List.
                return (List) this.payload;
            }
            case 1: {
                dramerex.yu config = ((dramerex.bs3) this.payload).c_3;
                // The lookup gets its key plus Boolean.FALSE, and its result is cast to Boolean.
                return (Boolean) config.a("gads:use_gma_profile:enabled", Boolean.FALSE, dramerex.ao.a$10);
            }
            case 2: {
                DeepLinkService service = HsdpDeepLinkServiceFactory.create(((dramerex.j01) this.payload).a);
                return service;
            }
            case 3: {
                Context context = ((dramerex.ji) this.payload).a;
                return new AppSetIdStore(context, 1);
            }
            case 4: {
                ((dramerex.et0) this.payload).a$1(2);
                return UnitResult.INSTANCE;
            }
            case 5: {
                dramerex.yu config = ((dramerex.iq3) this.payload).e;
                return (Boolean) config.a("gads:startup_webview_during_initialization:enabled", Boolean.FALSE, dramerex.ao.a$10);
            }
            case 6: {
                dramerex.l11 spec = (dramerex.l11) this.payload;
                dramerex.t11 clients = spec.a;
                NetworkClient client;
                // The unboxed Boolean from clients.e.a() picks between the c and b sources; a null
                // there raises NullPointerException.
                if ((Boolean) clients.e.a()) {
                    client = (NetworkClient) clients.c.get();
                } else {
                    client = (NetworkClient) clients.b.get();
                }
                dramerex.w81 observer = spec.c_3;
                // The observer and the listener are each optional and are attached only when
                // present, to whichever client was chosen.
                if (observer != null) {
                    client.addObserver(observer);
                }
                dramerex.hs listener = spec.b;
                if (listener != null) {
                    client.addListener(listener);
                }
                return client;
            }
            case 7: {
                dramerex.ao enabledFlag = dramerex.ao.a$10;
                dramerex.w20 factory = (dramerex.w20) this.payload;
                dramerex.fi0 tierManager = factory.g;
                dramerex.yu config = factory.b;
                // With no tierManager the result is true, unless a config exists and the offline
                // fallback key yields false.
                if (tierManager == null) {
                    return config != null
                            ? ((Boolean) config.a("gads:use_cronet_fallback_provider_for_offline_client:enabled", Boolean.TRUE, enabledFlag)).booleanValue()
                            : true;
                }
                // tierManager.b() runs when there is no config or when the initialization key
                // yields true.
                if (config == null || (Boolean) config.a("gads:initialize_device_tier_manager_in_cronet_provider:enabled", Boolean.TRUE, enabledFlag)) {
                    tierManager.b();
                }
                // dramerex.jr0.B serves as the threshold when config is null and as the default
                // passed to the lookup otherwise.
                int threshold = config != null
                        ? ((Number) config.a("gads:cronet_fallback_device_memory_threshold", Integer.valueOf(dramerex.jr0.B), dramerex.ao.a$17)).intValue()
                        : dramerex.jr0.B;
                // True when the number is at or below the threshold: with a threshold of 4, a
                // value of 4 gives true and 5 gives false.
                return ((dramerex.ph0) tierManager.b.get()).getNumber() > threshold ? false : true;
            }
            case 8: {
                dramerex.t11 settings = (dramerex.t11) this.payload;
                BundleHolder holder = settings.d.a();
                boolean useCronet = true;
                // A true force_use_cronet in the bundle returns true without asking config; a
                // missing holder or a false flag leaves the decision to the config key.
                if (holder == null || !((Bundle) holder.bundle).getBoolean("force_use_cronet")) {
                    dramerex.yu config = settings.a;
                    if (!(Boolean) config.a("gads:use_cronet_for_http_client:enabled", Boolean.FALSE, dramerex.ao.a$10)) {
                        useCronet = false;
                    }
                }
                return useCronet;
            }
            case 9: {
                dramerex.ao enabledFlag = dramerex.ao.a$10;
                dramerex.um0 provider = (dramerex.um0) this.payload;
                dramerex.kz2 tracer = provider.c_3;
                dramerex.wv0 event = dramerex.wv0.CUI_NAME_INIT_FIREBASE_ANALYTICS;
                EmptyItems noItems = EmptyItems.INSTANCE;
                dramerex.mi3 options = new dramerex.mi3(new dramerex.ur2(),
                        new dramerex.fh1(), new dramerex.tu2(), new dramerex.s8());
                Object instance = null;
                dramerex.th3 trace = dramerex.ji3.b().a == null
                        ? dramerex.kz2.a(tracer, event, noItems, options)
                        : dramerex.ji3.a(event, noItems, true);
                try {
                    try {
                        // The class name comes from provider.d.Q() and its static
                        // getInstance(Context) is invoked; any Exception is logged and leaves
                        // instance null, so null is returned.
                        if ((Boolean) provider.d.a("gads:firebase_analytics_integration:enabled", Boolean.TRUE, enabledFlag)) {
                            // Firebase Analytics is looked up by reflection so it stays optional
                            instance = Class.forName(provider.d.Q()).getMethod("getInstance", Context.class)
                                    .invoke(null, provider.a);
                        }
                    } catch (Exception exception) {
                        dramerex.zi3.a(4, "Exception while getting Firebase Analytics SDK instance", exception);
                    }
                    if (instance instanceof dramerex.pu0) {
                        dramerex.zi3.a((dramerex.pu0) instance, false);
                    }
                } catch (Throwable failure) {
                    // Each failure is first passed to trace.b. PropagatedException is rethrown as
                    // is, ConvertibleException is wrapped in lw0, CancellationException in du0,
                    // dv0 is rethrown after trace.a, and anything else goes to trace.a and is
                    // wrapped in iu0. Whatever leaves this block closes the trace quietly first.
                    try {
                        trace.b(failure);
                        if (failure instanceof PropagatedException) {
                            throw failure;
                        }
                        if (!(failure instanceof ConvertibleException) && !(failure instanceof CancellationException)) {
                            trace.a(failure);
                        }
                        if (failure instanceof ConvertibleException) {
                            throw new dramerex.lw0((ConvertibleException) failure);
                        }
                        if (failure instanceof CancellationException) {
                            throw new dramerex.du0((CancellationException) failure);
                        }
                        if (failure instanceof dramerex.dv0) {
                            throw failure;
                        }
                        throw new dramerex.iu0(failure);
                    } catch (Throwable throwable) {
                        NetworkUtils.closeQuietly(trace, throwable);
                        throw throwable;
                    }
                }
                // The normal path closes the trace before returning, even when instance is null.
                trace.close();
                return instance;
            }
            case 10: {
                dramerex.jy0 container = ((dramerex.cs0) this.payload).G;
                // throwUninitialized is expected to throw; if it returned, throw null raises
                // NullPointerException, so a null container is never returned.
                if (container == null) {
                    PropertyChecks.throwUninitialized("gmaWebViewContainer");
                    throw null;
                }
                return container.a;
            }
            case 11: {
                List list;
                try {
                    list = (List) ((ZeroArgLambda) this.payload).invoke();
                } catch (Exception exception) {
                    // invoke() may throw SSLPeerUnverifiedException without declaring it
                    if (!(exception instanceof SSLPeerUnverifiedException)) {
                        // Only SSLPeerUnverifiedException becomes an empty list; every other
                        // exception from the wrapped lambda propagates unchanged.
                        throw exception;
                    }
                    list = EmptyItems.INSTANCE;
                }
                return list;
            }
            case 12: {
                return NumberParser.parse((ParseSource) this.payload);
            }
            case 13: {
                // The produced file is tracked by its absolute path, so two relative paths naming
                // the same file still count as one.
                File file = (File) ((ZeroArgLambda) ((FileDataStore) this.payload).produceFile).invoke();
                String filePath = file.getAbsolutePath();
                // Holding the shared lock across the check and the add means two concurrent calls
                // for one path cannot both pass; the second throws IllegalStateException.
                synchronized (FileDataStore.activeFilesLock) {
                    Set activeFiles = FileDataStore.activeFiles;
                    if (activeFiles.contains(filePath)) {
                        throw new IllegalStateException("There are multiple DataStores active for the same file: " + file
                                + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).");
                    }
                    activeFiles.add(filePath);
                }
                return file;
            }
            default: {
                WideValue value = (WideValue) this.payload;
                // Computes high shifted left 64, OR middle shifted left 32, OR low: for high 1,
                // middle 2, low 3 this gives 18446744073709551616 + 8589934592 + 3 =
                // 18446744082299486211.
                return BigInteger.valueOf(value.high).shiftLeft(32).or(BigInteger.valueOf(value.middle)).shiftLeft(32)
                        .or(BigInteger.valueOf(value.low));
            }
        }
    }
}
