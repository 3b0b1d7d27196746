/*
 * Builds the dependency graph for the contacts screens and injects the application and each
 * screen. factory() returns a ComponentFactory whose create builds the component. The constructor
 * runs initialize, which sets up providers for five screen subcomponent factories and three
 * memoized app-wide providers (remote data source, local data source and an IO dispatcher) on top
 * of the application instance. inject(application) and every subcomponent's inject give their
 * target a DispatchingAndroidInjector built from a class-to-factory map. Each subcomponent then
 * builds its own repository provider from the shared app-wide providers, adds four view-model
 * providers on top of it, and passes its target a ViewModelFactory keyed by view-model class.
 */
package unnamed;

import com.welsanor.contacts.refactor.chooser.ContactChooserActivity;
import com.welsanor.contacts.refactor.edit.ContactEditorActivity;
import com.welsanor.contacts.refactor.view.ContactViewActivity;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Collections;
import java.util.Map;

public final class ApplicationComponent implements AppComponent {
    /**
     * Wraps the application given to the constructor. The data-source providers read it, and so
     * does every subcomponent's repository provider.
     */
    public Provider<FrsipApplication> application;
    /**
     * These factory providers, together with fragmentFactory and mainActivityFactory, return a new
     * subcomponent factory on each get(). They are the values of the map built in
     * buildInjectorMap.
     */
    public Provider<ContactChooserSubcomponent.Factory> contactChooserFactory;
    public Provider<ContactEditorSubcomponent.Factory> contactEditorFactory;
    public Provider<ContactViewSubcomponent.Factory> contactViewFactory;
    public Provider<ContactFragmentSubcomponent.Factory> fragmentFactory;
    /**
     * Set in initialize to the memoized remote data source provider.
     */
    public Provider<ContactsDataSource> contextProvider;
    /**
     * Set in initialize to the memoized local data source provider.
     */
    public Provider<ContactsDataSource> preferencesProvider;
    /**
     * Set in initialize to the memoized IO dispatcher provider, which every repository provider
     * built in the subcomponents uses.
     */
    public Provider<CoroutineDispatcher> sharedProvider;
    /**
     * Stored under the ContactsListFragment key in the injector map.
     */
    public Provider<ContactsListSubcomponent.Factory> mainActivityFactory;

    /**
     * Entry point for building the component; the returned factory requires a non-null
     * application.
     */
    public static AppComponent.Factory factory() {
        return new ComponentFactory();
    }

    /**
     * All wiring happens here, so the component is fully usable once the constructor returns.
     */
    public ApplicationComponent(FrsipApplication frsipApplication) {
        initialize(frsipApplication);
    }

    public final void initialize(FrsipApplication frsipApplication) {
        // The anonymous providers are inner classes, so each factory they return, and each
        // subcomponent that factory builds, reads this component's provider fields. Those fields
        // are only read when a subcomponent is created, which happens through the injector after
        // initialize has finished. For that reason the order of these five assignments does not
        // matter.
        this.mainActivityFactory = new Provider<ContactsListSubcomponent.Factory>() {
            @Override
            public ContactsListSubcomponent.Factory get() {
                return new ActivitySubcomponentFactory();
            }
        };
        this.contactEditorFactory = new Provider<ContactEditorSubcomponent.Factory>() {
            @Override
            public ContactEditorSubcomponent.Factory get() {
                return new EditorSubcomponentFactory();
            }
        };
        this.contactViewFactory = new Provider<ContactViewSubcomponent.Factory>() {
            @Override
            public ContactViewSubcomponent.Factory get() {
                return new ViewSubcomponentFactory();
            }
        };
        this.contactChooserFactory = new Provider<ContactChooserSubcomponent.Factory>() {
            @Override
            public ContactChooserSubcomponent.Factory get() {
                return new ChooserSubcomponentFactory();
            }
        };
        this.fragmentFactory = new Provider<ContactFragmentSubcomponent.Factory>() {
            @Override
            public ContactFragmentSubcomponent.Factory get() {
                return new FragmentSubcomponentFactory();
            }
        };
        // The application must be wrapped before the next three lines, because each of them passes
        // the current value of this.application into its factory. Moving this line below them
        // would hand those factories null.
        this.application = InstanceFactory.create(frsipApplication);
        // DoubleCheck keeps the first value it produces. Every subcomponent repository built later
        // therefore receives the same remote data source, local data source and dispatcher
        // instances.
        this.contextProvider = DoubleCheck.provider(RemoteDataSourceModule_ProvideRemoteDataSourceFactory.create(this.application));
        this.preferencesProvider = DoubleCheck.provider(LocalDataSourceModule_ProvideLocalDataSourceFactory.create(this.application));
        this.sharedProvider = DoubleCheck.provider(IoDispatcherModule_ProvideIoDispatcherFactory.create());
    }

    /**
     * Builds a new map and a new dispatching injector on every call. The second map, for
     * string-keyed factories, is empty, so lookups go by class only.
     */
    public final DispatchingAndroidInjector<Object> createInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(buildInjectorMap(), Collections.emptyMap());
    }

    /**
     * Maps each of the five injectable classes to its subcomponent factory provider. The raw
     * Provider casts are needed because, with Java's invariant generics, a Provider of a specific
     * subcomponent factory type is not a Provider<AndroidInjector.Factory<?>>. The capacity of 5
     * matches the five entries.
     */
    public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> buildInjectorMap() {
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(5).put(ContactsListFragment.class, (Provider) this.mainActivityFactory).put(ContactEditorActivity.class, (Provider) this.contactEditorFactory).put(ContactViewActivity.class, (Provider) this.contactViewFactory).put(ContactChooserActivity.class, (Provider) this.contactChooserFactory).put(ContactFragment.class, (Provider) this.fragmentFactory).build();
    }

    /**
     * Required by AppComponent; it delegates to injectMembers and discards the return value.
     */
    @Override
    public void inject(FrsipApplication frsipApplication) {
        injectMembers(frsipApplication);
    }

    /**
     * Gives the application a dispatching injector so that screens can later look up their
     * subcomponent factory by class. Returns the same instance for chaining.
     */
    public final FrsipApplication injectMembers(FrsipApplication frsipApplication) {
        AppInjection.inject(frsipApplication, createInjector());
        return frsipApplication;
    }

    public static final class ComponentFactory implements AppComponent.Factory {
        public ComponentFactory() {
        }

        @Override
        public AppComponent create(FrsipApplication application) {
            // Rejects a null application before any provider is built.
            Preconditions.checkNotNull(application);
            return new ApplicationComponent(application);
        }
    }

    /**
     * Each get() on mainActivityFactory returns one of these. create builds a new subcomponent for
     * the given fragment, which must not be null.
     */
    public final class ActivitySubcomponentFactory implements ContactsListSubcomponent.Factory {
        public ActivitySubcomponentFactory() {
        }

        @Override
        public ContactsListSubcomponent create(ContactsListFragment contactsListFragment) {
            Preconditions.checkNotNull(contactsListFragment);
            return new ActivitySubcomponent(contactsListFragment);
        }
    }

    /**
     * Holds the providers for one ContactsListFragment injection; they live as long as this
     * instance does.
     */
    public final class ActivitySubcomponent implements ContactsListSubcomponent {
        /**
         * Unlike the three app-wide providers it is built from, this provider is not wrapped in
         * DoubleCheck.
         */
        public Provider<ContactsRepository> dataProvider;
        public Provider<ContactEditorViewModel> helperProvider;
        public Provider<ContactViewViewModel> notifierProvider;
        public Provider<ContactListViewModel> repositoryProvider;
        public Provider<ContactsViewModel> viewModelProvider;

        public ActivitySubcomponent(ContactsListFragment contactsListFragment) {
            initDependencies(contactsListFragment);
        }

        public final void initDependencies(ContactsListFragment contactsListFragment) {
            // dataProvider must be assigned first. Each of the four view-model factories below
            // captures its current value, so assigning it later would give them null.
            this.dataProvider = ContactsRepositoryFactory.create(ApplicationComponent.this.application, ApplicationComponent.this.contextProvider, ApplicationComponent.this.preferencesProvider, ApplicationComponent.this.sharedProvider);
            this.repositoryProvider = ContactListViewModelFactory.create(this.dataProvider);
            this.helperProvider = ContactEditorViewModelFactory.create(this.dataProvider);
            this.notifierProvider = DataFactory.create(this.dataProvider);
            this.viewModelProvider = ContactsViewModelFactory.create(this.dataProvider);
        }

        @Override
        public void inject(ContactsListFragment contactsListFragment) {
            injectActivity(contactsListFragment);
        }

        /**
         * Gives the fragment the app-wide dispatching injector first, then a ViewModelFactory
         * bound to this subcomponent's providers. Returns the fragment for chaining.
         */
        public final ContactsListFragment injectActivity(ContactsListFragment contactsListFragment) {
            FragmentInjection.inject(contactsListFragment, ApplicationComponent.this.createInjector());
            ContactsListInjection.inject(contactsListFragment, createPresenter());
            return contactsListFragment;
        }

        /**
         * Builds a new ViewModelFactory and a new provider map on each call.
         */
        public final ViewModelFactory createPresenter() {
            return new ViewModelFactory(createProviderMap());
        }

        /**
         * Maps each of the four view-model classes to its provider. The raw casts are needed for
         * the same generic-invariance reason as in buildInjectorMap, and the capacity of 4 matches
         * the entries.
         */
        public final Map<Class<? extends ViewModelBase>, Provider<ViewModelBase>> createProviderMap() {
            return MapBuilder.<Class<? extends ViewModelBase>, Provider<ViewModelBase>>newMapBuilder(4).put(ContactListViewModel.class, (Provider) this.repositoryProvider).put(ContactEditorViewModel.class, (Provider) this.helperProvider).put(ContactViewViewModel.class, (Provider) this.notifierProvider).put(ContactsViewModel.class, (Provider) this.viewModelProvider).build();
        }
    }

    public final class EditorSubcomponentFactory implements ContactEditorSubcomponent.Factory {
        public EditorSubcomponentFactory() {
        }

        @Override
        public ContactEditorSubcomponent create(ContactEditorActivity contactEditorActivity) {
            // Rejects a null activity before the subcomponent is built.
            Preconditions.checkNotNull(contactEditorActivity);
            return new EditorSubcomponent(contactEditorActivity);
        }
    }

    /**
     * Same repository and view-model wiring as ActivitySubcomponent, but injection goes through
     * ActivityInjection and ContactEditorInjection.
     */
    public final class EditorSubcomponent implements ContactEditorSubcomponent {
        public Provider<ContactsRepository> dataProvider;
        public Provider<ContactEditorViewModel> helperProvider;
        public Provider<ContactViewViewModel> notifierProvider;
        public Provider<ContactListViewModel> repositoryProvider;
        public Provider<ContactsViewModel> viewModelProvider;

        public EditorSubcomponent(ContactEditorActivity contactEditorActivity) {
            initDependencies(contactEditorActivity);
        }

        public final void initDependencies(ContactEditorActivity contactEditorActivity) {
            // Each subcomponent builds its own repository provider, but all of them sit on the
            // same memoized data sources and dispatcher.
            this.dataProvider = ContactsRepositoryFactory.create(ApplicationComponent.this.application, ApplicationComponent.this.contextProvider, ApplicationComponent.this.preferencesProvider, ApplicationComponent.this.sharedProvider);
            this.repositoryProvider = ContactListViewModelFactory.create(this.dataProvider);
            this.helperProvider = ContactEditorViewModelFactory.create(this.dataProvider);
            this.notifierProvider = DataFactory.create(this.dataProvider);
            this.viewModelProvider = ContactsViewModelFactory.create(this.dataProvider);
        }

        @Override
        public void inject(ContactEditorActivity contactEditorActivity) {
            injectEditor(contactEditorActivity);
        }

        /**
         * Injection follows the same order as the other subcomponents: the dispatching injector
         * first, then the view-model factory.
         */
        public final ContactEditorActivity injectEditor(ContactEditorActivity contactEditorActivity) {
            ActivityInjection.inject(contactEditorActivity, ApplicationComponent.this.createInjector());
            ContactEditorInjection.inject(contactEditorActivity, createPresenter());
            return contactEditorActivity;
        }

        public final ViewModelFactory createPresenter() {
            return new ViewModelFactory(createProviderMap());
        }

        public final Map<Class<? extends ViewModelBase>, Provider<ViewModelBase>> createProviderMap() {
            return MapBuilder.<Class<? extends ViewModelBase>, Provider<ViewModelBase>>newMapBuilder(4).put(ContactListViewModel.class, (Provider) this.repositoryProvider).put(ContactEditorViewModel.class, (Provider) this.helperProvider).put(ContactViewViewModel.class, (Provider) this.notifierProvider).put(ContactsViewModel.class, (Provider) this.viewModelProvider).build();
        }
    }

    public final class ViewSubcomponentFactory implements ContactViewSubcomponent.Factory {
        public ViewSubcomponentFactory() {
        }

        @Override
        public ContactViewSubcomponent create(ContactViewActivity contactViewActivity) {
            Preconditions.checkNotNull(contactViewActivity);
            return new ViewSubcomponent(contactViewActivity);
        }
    }

    /**
     * Wiring for ContactViewActivity. It differs from EditorSubcomponent only in the target type
     * and in using ContactViewInjection.
     */
    public final class ViewSubcomponent implements ContactViewSubcomponent {
        public Provider<ContactsRepository> dataProvider;
        public Provider<ContactEditorViewModel> helperProvider;
        public Provider<ContactViewViewModel> notifierProvider;
        public Provider<ContactListViewModel> repositoryProvider;
        public Provider<ContactsViewModel> viewModelProvider;

        public ViewSubcomponent(ContactViewActivity contactViewActivity) {
            initDependencies(contactViewActivity);
        }

        public final void initDependencies(ContactViewActivity contactViewActivity) {
            this.dataProvider = ContactsRepositoryFactory.create(ApplicationComponent.this.application, ApplicationComponent.this.contextProvider, ApplicationComponent.this.preferencesProvider, ApplicationComponent.this.sharedProvider);
            this.repositoryProvider = ContactListViewModelFactory.create(this.dataProvider);
            this.helperProvider = ContactEditorViewModelFactory.create(this.dataProvider);
            this.notifierProvider = DataFactory.create(this.dataProvider);
            this.viewModelProvider = ContactsViewModelFactory.create(this.dataProvider);
        }

        @Override
        public void inject(ContactViewActivity contactViewActivity) {
            injectView(contactViewActivity);
        }

        public final ContactViewActivity injectView(ContactViewActivity contactViewActivity) {
            ActivityInjection.inject(contactViewActivity, ApplicationComponent.this.createInjector());
            ContactViewInjection.inject(contactViewActivity, createPresenter());
            return contactViewActivity;
        }

        public final ViewModelFactory createPresenter() {
            return new ViewModelFactory(createProviderMap());
        }

        public final Map<Class<? extends ViewModelBase>, Provider<ViewModelBase>> createProviderMap() {
            return MapBuilder.<Class<? extends ViewModelBase>, Provider<ViewModelBase>>newMapBuilder(4).put(ContactListViewModel.class, (Provider) this.repositoryProvider).put(ContactEditorViewModel.class, (Provider) this.helperProvider).put(ContactViewViewModel.class, (Provider) this.notifierProvider).put(ContactsViewModel.class, (Provider) this.viewModelProvider).build();
        }
    }

    public final class ChooserSubcomponentFactory implements ContactChooserSubcomponent.Factory {
        public ChooserSubcomponentFactory() {
        }

        @Override
        public ContactChooserSubcomponent create(ContactChooserActivity contactChooserActivity) {
            Preconditions.checkNotNull(contactChooserActivity);
            return new ChooserSubcomponent(contactChooserActivity);
        }
    }

    /**
     * Wiring for ContactChooserActivity. It differs from EditorSubcomponent only in the target
     * type and in using ContactChooserInjection.
     */
    public final class ChooserSubcomponent implements ContactChooserSubcomponent {
        public Provider<ContactsRepository> dataProvider;
        public Provider<ContactEditorViewModel> helperProvider;
        public Provider<ContactViewViewModel> notifierProvider;
        public Provider<ContactListViewModel> repositoryProvider;
        public Provider<ContactsViewModel> viewModelProvider;

        public ChooserSubcomponent(ContactChooserActivity contactChooserActivity) {
            initDependencies(contactChooserActivity);
        }

        public final void initDependencies(ContactChooserActivity contactChooserActivity) {
            this.dataProvider = ContactsRepositoryFactory.create(ApplicationComponent.this.application, ApplicationComponent.this.contextProvider, ApplicationComponent.this.preferencesProvider, ApplicationComponent.this.sharedProvider);
            this.repositoryProvider = ContactListViewModelFactory.create(this.dataProvider);
            this.helperProvider = ContactEditorViewModelFactory.create(this.dataProvider);
            this.notifierProvider = DataFactory.create(this.dataProvider);
            this.viewModelProvider = ContactsViewModelFactory.create(this.dataProvider);
        }

        @Override
        public void inject(ContactChooserActivity contactChooserActivity) {
            injectChooser(contactChooserActivity);
        }

        public final ContactChooserActivity injectChooser(ContactChooserActivity contactChooserActivity) {
            ActivityInjection.inject(contactChooserActivity, ApplicationComponent.this.createInjector());
            ContactChooserInjection.inject(contactChooserActivity, createPresenter());
            return contactChooserActivity;
        }

        public final ViewModelFactory createPresenter() {
            return new ViewModelFactory(createProviderMap());
        }

        public final Map<Class<? extends ViewModelBase>, Provider<ViewModelBase>> createProviderMap() {
            return MapBuilder.<Class<? extends ViewModelBase>, Provider<ViewModelBase>>newMapBuilder(4).put(ContactListViewModel.class, (Provider) this.repositoryProvider).put(ContactEditorViewModel.class, (Provider) this.helperProvider).put(ContactViewViewModel.class, (Provider) this.notifierProvider).put(ContactsViewModel.class, (Provider) this.viewModelProvider).build();
        }
    }

    public final class FragmentSubcomponentFactory implements ContactFragmentSubcomponent.Factory {
        public FragmentSubcomponentFactory() {
        }

        @Override
        public ContactFragmentSubcomponent create(ContactFragment contactFragment) {
            Preconditions.checkNotNull(contactFragment);
            return new FragmentSubcomponent(contactFragment);
        }
    }

    /**
     * Wiring for ContactFragment. Unlike the others, it hands over the view-model factory through
     * ObserverAssigner.assignObserver.
     */
    public final class FragmentSubcomponent implements ContactFragmentSubcomponent {
        public Provider<ContactsRepository> dataProvider;
        public Provider<ContactEditorViewModel> helperProvider;
        public Provider<ContactViewViewModel> notifierProvider;
        public Provider<ContactListViewModel> repositoryProvider;
        public Provider<ContactsViewModel> viewModelProvider;

        public FragmentSubcomponent(ContactFragment contactFragment) {
            initDependencies(contactFragment);
        }

        public final void initDependencies(ContactFragment contactFragment) {
            this.dataProvider = ContactsRepositoryFactory.create(ApplicationComponent.this.application, ApplicationComponent.this.contextProvider, ApplicationComponent.this.preferencesProvider, ApplicationComponent.this.sharedProvider);
            this.repositoryProvider = ContactListViewModelFactory.create(this.dataProvider);
            this.helperProvider = ContactEditorViewModelFactory.create(this.dataProvider);
            this.notifierProvider = DataFactory.create(this.dataProvider);
            this.viewModelProvider = ContactsViewModelFactory.create(this.dataProvider);
        }

        @Override
        public void inject(ContactFragment contactFragment) {
            injectFragment(contactFragment);
        }

        public final ContactFragment injectFragment(ContactFragment contactFragment) {
            // Uses FragmentInjection, as ActivitySubcomponent does for ContactsListFragment.
            FragmentInjection.inject(contactFragment, ApplicationComponent.this.createInjector());
            ObserverAssigner.assignObserver(contactFragment, createPresenter());
            return contactFragment;
        }

        public final ViewModelFactory createPresenter() {
            return new ViewModelFactory(createProviderMap());
        }

        public final Map<Class<? extends ViewModelBase>, Provider<ViewModelBase>> createProviderMap() {
            return MapBuilder.<Class<? extends ViewModelBase>, Provider<ViewModelBase>>newMapBuilder(4).put(ContactListViewModel.class, (Provider) this.repositoryProvider).put(ContactEditorViewModel.class, (Provider) this.helperProvider).put(ContactViewViewModel.class, (Provider) this.notifierProvider).put(ContactsViewModel.class, (Provider) this.viewModelProvider).build();
        }
    }
}
