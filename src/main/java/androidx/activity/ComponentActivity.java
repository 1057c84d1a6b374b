/*
 * Builds the activity's lifecycle tracker, state controller, back dispatcher and result registry
 * once in the constructor, and returns those same objects from final accessors. The constructor's
 * order matters: the lifecycle observers are added first, then the state controller attaches, and
 * only then is the result registry's saved-state provider registered. The model store is created
 * lazily: getModelStore checks for an attached Application and then calls ensureModelStore.
 * getExtras builds a new map on every call from the application, this activity and the intent's
 * extras.
 */
package androidx.activity;

import android.app.Application;

import androidx.core.app.OnMultiWindowModeChangedProvider;
import androidx.core.app.OnNewIntentProvider;
import androidx.core.app.OnPictureInPictureModeChangedProvider;
import androidx.core.content.OnConfigurationChangedProvider;
import androidx.core.content.OnTrimMemoryProvider;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuHostHelper;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BackDispatcherOwner;
import unnamed.ExtrasProvider;
import unnamed.GoogleSignInHelper;
import unnamed.HostActivity;
import unnamed.HostResultRegistry;
import unnamed.LifecycleTracker;
import unnamed.Logger;
import unnamed.Marker;
import unnamed.MapCopy;
import unnamed.ModelStore;
import unnamed.ModelStoreOwner;
import unnamed.NoOpSavedStateProvider;
import unnamed.Checks;
import unnamed.RefreshTask;
import unnamed.RegistryOwner;
import unnamed.ResultRegistry;
import unnamed.ResultRegistryOwner;
import unnamed.StateController;
import unnamed.SavedStateRegistry;
import unnamed.TaskRunnable;

/**
 * Activity base that hands out its lifecycle, saved-state registry, result registry, back
 * dispatcher and model store through the accessors below.
 */
public abstract class ComponentActivity extends androidx.core.app.ComponentActivity implements LifecycleOwner, ModelStoreOwner, ResultRegistryOwner,
        RegistryOwner, ExtrasProvider, BackDispatcherOwner,
        OnConfigurationChangedProvider,
        OnTrimMemoryProvider,
        OnNewIntentProvider,
        OnMultiWindowModeChangedProvider,
        OnPictureInPictureModeChangedProvider,
        MenuHost {

    /**
     * Null until ensureModelStore creates it, so read it through getModelStore rather than
     * directly.
     */
    public ModelStore modelStore;
    /**
     * The constructor adds a Logger to its storage, which it casts to CopyOnWriteArraySet, so
     * storage must hold that type or construction fails.
     */
    public final GoogleSignInHelper contextListeners = new GoogleSignInHelper((byte) 1);
    public final LifecycleTracker lifecycle;
    public final StateController stateController;
    /**
     * Enabled callbacks are tried newest first; the TaskRunnable passed in runs only when none is
     * enabled.
     */
    public final OnBackPressedDispatcher backDispatcher;
    public final HostResultRegistry resultRegistry;
    public final CopyOnWriteArrayList h;
    public final CopyOnWriteArrayList i;

    public ComponentActivity() {
        HostActivity host;
        // The cast of this to HostActivity means every subclass must also be a HostActivity, or
        // construction throws ClassCastException; the MenuHostHelper built here is not kept.
        new MenuHostHelper(new RefreshTask(host = (HostActivity) this, (byte) 0));
        lifecycle = new LifecycleTracker(this);
        stateController = new StateController(this);
        this.backDispatcher = new OnBackPressedDispatcher(new TaskRunnable(host, (byte) 0));
        new AtomicInteger();
        resultRegistry = new HostResultRegistry(host);
        h = new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        i = new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        // The observers are added to the lifecycle before stateController.attach() and before the result registry's provider
        // is registered; keep new observers ahead of those steps too.
        lifecycle.addObserver(new InputCancelObserver(host));
        lifecycle.addObserver(new ModelStoreClearObserver(host));
        lifecycle.addObserver(new ModelStoreCreateObserver(host));
        stateController.attach();
        Checks.enableSavedStateHandles(this);
        // The provider goes into stateController.registry, which is the same registry
        // getSavedStateRegistry returns.
        stateController.registry.registerSavedStateProvider("android:support:activity-result", new NoOpSavedStateProvider(host));
        Logger listener = new Logger(host);
        ((CopyOnWriteArraySet) contextListeners.storage).add(listener);
    }

    /**
     * Static so code holding only a HostActivity can reach the platform onBackPressed without
     * going through backDispatcher; host must be a ComponentActivity or the cast throws.
     */
    public static void callSuperOnBackPressed(HostActivity host) {
        ((ComponentActivity) host).superOnBackPressed();
    }

    @Override
    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        return stateController.registry;
    }

    @Override
    public final ResultRegistry getResultRegistry() {
        return resultRegistry;
    }

    /**
     * Each call returns a new map, for example two entries before the activity is attached and has
     * no intent: this under ownerKey and under registryOwnerKey. The application is added only
     * when attached, and argsKey only when an intent with extras exists.
     */
    @Override
    public final MapCopy getExtras() {
        MapCopy extras = new MapCopy();
        Application application = getApplication();
        Map values = extras.entries;
        if (application != null) {
            values.put(Marker.applicationKey, getApplication());
        }
        values.put(Checks.ownerKey, this);
        values.put(Checks.registryOwnerKey, this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            values.put(Checks.argsKey, getIntent().getExtras());
        }
        return extras;
    }

    /**
     * Creates the store lazily on first use. When a last non-configuration instance exists,
     * Logger.failCast() runs instead and modelStore stays null.
     */
    public final void ensureModelStore() {
        // Once a store exists, later calls return at this check, so every caller gets the same
        // store.
        if (modelStore == null) {
            if (getLastNonConfigurationInstance() == null) {
                if (modelStore == null) {
                    modelStore = new ModelStore();
                    return;
                }
            } else {
                Logger.failCast();
            }
        }
    }

    @Override
    public final ModelStore getModelStore() {
        // Before the activity is attached, Logger.fail runs, and if it returns, the caller gets
        // null.
        if (getApplication() != null) {
            ensureModelStore();
            // Can still be null when a last non-configuration instance existed, because
            // ensureModelStore then leaves the field unset.
            return modelStore;
        }
        Logger.fail("Your activity is not yet attached to the Application instance. You can't request ViewModel before onCreate call.");
        return null;
    }

    public final void invalidateMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public final LifecycleTracker getLifecycle() {
        return lifecycle;
    }

    /**
     * Private so that only callSuperOnBackPressed reaches the platform behaviour.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
