/*
 * Builds and holds the object graph for an Android app that uses dagger.android. A builder takes
 * the App, and the constructor wires every provider once in initialize. inject(DaggerApplication)
 * then gives the application a dispatcher. When an activity or fragment later asks that dispatcher
 * to inject it, the dispatcher looks up its class in injectorMap, takes a fresh nested builder and
 * calls create with the instance, and the resulting subcomponent fills in the instance's fields.
 * Every subcomponent reads the same cached view model factory, and the four list fragments also
 * read one cached preference store, so these objects are shared across screens. initialize must
 * finish before any injection happens.
 */
package br.com.fs.otimizador.di;

import androidx.lifecycle.ViewModel;

import br.com.fs.otimizador.App;
import br.com.fs.otimizador.ViewModelFactory;
import br.com.fs.otimizador.ViewModelFactoryFactory;
import br.com.fs.otimizador.config.SmartlookTracker;
import br.com.fs.otimizador.feedback.viewmodel.FeedbackViewModel;
import br.com.fs.otimizador.core.feedback.FeedbackViewModelFactory;
import br.com.fs.otimizador.di.module.AnalyticsModule;
import br.com.fs.otimizador.di.module.PrefsModule;
import br.com.fs.otimizador.di.module.SmartlookModule;
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.AudioActivity;
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.AudioListFragment;
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.PopupAudioActivity;
import br.com.fs.otimizador.features.application.whatsapp.documents.ui.DocumentActivity;
import br.com.fs.otimizador.features.application.whatsapp.documents.ui.DocumentFragment;
import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.GifActivity;
import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.PopupGifActivity;
import br.com.fs.otimizador.features.application.whatsapp.home.ui.HomeActivity;
import br.com.fs.otimizador.features.application.whatsapp.home.ui.HomeActivityInjector;
import br.com.fs.otimizador.features.application.whatsapp.home.ui.WhatsAppHomeFragment;
import br.com.fs.otimizador.features.application.whatsapp.home.ui.WhatsAppHomeInjector;
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageActivity;
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageListFragment;
import br.com.fs.otimizador.features.application.whatsapp.images.ui.PopupImageActivity;
import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.PopupStickerActivity;
import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.StickerActivity;
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.PopupVideoActivity;
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.VideoActivity;
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.VideoListFragment;
import br.com.fs.otimizador.category.CategoryViewModel;
import br.com.fs.otimizador.category.FilterProviderFactory;
import br.com.fs.otimizador.category.GalleryViewModel;
import br.com.fs.otimizador.category.SettingsProviderFactory;
import br.com.fs.otimizador.category.ui.ActivityViewModelFactoryInjector;
import br.com.fs.otimizador.category.ui.CategoryActivity;
import br.com.fs.otimizador.category.ui.PopupActivity;
import br.com.fs.otimizador.category.ui.GroupedViewModelInjector;
import br.com.fs.otimizador.category.ui.ProviderFactoryInjector;
import br.com.fs.otimizador.gallery.injection.AudioActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.AudioFragmentSubcomponent;
import br.com.fs.otimizador.gallery.injection.CacheDatabaseFactory;
import br.com.fs.otimizador.gallery.injection.CacheRepositoryFactory;
import br.com.fs.otimizador.gallery.injection.DocumentActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.DocumentFragmentSubcomponent;
import br.com.fs.otimizador.gallery.injection.FileListSubcomponent;
import br.com.fs.otimizador.gallery.injection.GalleryViewModelSubcomponent;
import br.com.fs.otimizador.gallery.injection.GifActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.HomeActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.HomeFragmentSubcomponent;
import br.com.fs.otimizador.gallery.injection.ImageActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.ImageFragmentSubcomponent;
import br.com.fs.otimizador.gallery.injection.PopupAudioActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.PopupGifActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.PopupImageActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.PopupStickerActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.PopupVideoActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.SearchModule;
import br.com.fs.otimizador.gallery.injection.StickerActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.VideoActivitySubcomponent;
import br.com.fs.otimizador.gallery.injection.VideoFragmentSubcomponent;
import br.com.fs.otimizador.media.search.repository.FileSearchRepository;
import br.com.fs.otimizador.whatsapp.viewmodel.HomeViewModel;
import br.com.fs.otimizador.shared.media.gallery.viewmodel.HomeViewModelFactory;

import app.analytics.EventTracker;
import app.media.whatsapp.WhatsAppFolders;
import app.util2.PrefsStore;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Implements ActivityInjector. Each instance owns its own cached providers, so two components
 * built from two builders would hold separate trackers, stores, repositories and view model
 * factories.
 */
public final class AppComponentImpl implements ActivityInjector {

    /**
     * Wraps the App given to the builder. It is handed to the analytics, preferences and Smartlook
     * module methods, which build their objects from it.
     */
    private Provider<App> application;

    /**
     * Cached, so every list fragment that receives it shares one store.
     */
    private Provider<PrefsStore> prefsStoreProvider;

    /**
     * Cached. Both the HomeViewModel and the CategoryViewModel providers read it, so both view
     * models receive one repository instance.
     */
    private Provider<FileSearchRepository> repositoryProvider;

    /**
     * Cached result of CacheDatabaseFactory. Within this class only CacheRepositoryFactory reads
     * it; no injection step calls get on it directly.
     */
    private Provider<WhatsAppFolders> whatsAppFoldersProvider;

    /**
     * None of these three view model providers is cached.
     */
    private Provider<HomeViewModel> homeViewModelProvider;

    /**
     * Built by FilterProviderFactory from the repository and both trackers. ViewModelFactory
     * reaches it only through creatorsProvider.
     */
    private Provider<CategoryViewModel> categoryViewModelProvider;

    /**
     * Built by SettingsProviderFactory from the two trackers alone, without the repository that
     * the home and category providers take.
     */
    private Provider<GalleryViewModel> galleryViewModelProvider;

    /**
     * The map handed to ViewModelFactoryFactory, keyed by the four ViewModel classes put in
     * initialize. A ViewModel class that is never put there has no creator in this map.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
            creatorsProvider;

    /**
     * Cached, so every activity and fragment this component injects receives the same
     * ViewModelFactory object, whichever setter it goes through.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Cached tracker passed to the feedback, home, category and gallery view model providers, so
     * all four share one instance.
     */
    private Provider<EventTracker> eventTrackerProvider;

    /**
     * Cached like eventTrackerProvider and passed to the same four view model providers.
     */
    private Provider<SmartlookTracker> smartlookTrackerProvider;

    /**
     * Built from the event tracker, the preference store and the Smartlook tracker. It is the only
     * view model provider that reads the preference store.
     */
    private Provider<FeedbackViewModel> feedbackViewModelProvider;

    /**
     * Nineteen builder providers follow, one for each key in injectorMap. None is wrapped in
     * DoubleCheck, so each get returns a new builder object.
     */
    private Provider<AudioActivitySubcomponent.Builder>
            audioActivitySubcomponentBuilder;

    private Provider<AudioFragmentSubcomponent.Builder>
            audioFragmentSubcomponentBuilder;

    private Provider<DocumentActivitySubcomponent.Builder>
            documentActivitySubcomponentBuilder;

    private Provider<DocumentFragmentSubcomponent.Builder>
            documentFragmentSubcomponentBuilder;

    private Provider<GifActivitySubcomponent.Builder>
            gifActivitySubcomponentBuilder;

    private Provider<ImageActivitySubcomponent.Builder>
            imageActivitySubcomponentBuilder;

    private Provider<ImageFragmentSubcomponent.Builder>
            imageFragmentSubcomponentBuilder;

    private Provider<StickerActivitySubcomponent.Builder>
            stickerActivitySubcomponentBuilder;

    private Provider<VideoActivitySubcomponent.Builder>
            videoActivitySubcomponentBuilder;

    private Provider<VideoFragmentSubcomponent.Builder>
            videoFragmentSubcomponentBuilder;

    /**
     * Typed with FileListSubcomponent, yet keyed to CategoryActivity in injectorMap. Its get
     * returns a FragmentSubcomponentBuilder.
     */
    private Provider<FileListSubcomponent.Builder>
            categoryActivitySubcomponentBuilder;

    /**
     * Typed with GalleryViewModelSubcomponent and keyed to PopupActivity in injectorMap. Its get
     * returns a MainSubcomponentBuilder.
     */
    private Provider<GalleryViewModelSubcomponent.Builder>
            popupActivitySubcomponentBuilder;

    private Provider<HomeActivitySubcomponent.Builder>
            homeActivitySubcomponentBuilder;

    private Provider<HomeFragmentSubcomponent.Builder>
            homeFragmentSubcomponentBuilder;

    private Provider<PopupAudioActivitySubcomponent.Builder>
            popupAudioSubcomponentBuilder;

    private Provider<PopupGifActivitySubcomponent.Builder>
            popupGifSubcomponentBuilder;

    private Provider<PopupImageActivitySubcomponent.Builder>
            popupImageSubcomponentBuilder;

    private Provider<PopupStickerActivitySubcomponent.Builder>
            popupStickerSubcomponentBuilder;

    private Provider<PopupVideoActivitySubcomponent.Builder>
            popupVideoSubcomponentBuilder;

    /**
     * Entry point. Callers pass a non-null App to application and then call build; build throws if
     * application was never called.
     */
    public static ActivityInjector.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Builds a new DispatchingAndroidInjector on every call, from a fresh injectorMap and an empty
     * second map, so injectorMap supplies every binding. Each injected object gets its own
     * dispatcher object, but all of them reach the same builder provider fields and so the same
     * cached graph behind them.
     */
    private DispatchingAndroidInjector<Object>
    androidInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(injectorMap(),
                Collections.emptyMap());
    }

    // Maps each injectable activity and fragment class to its subcomponent factory.
    private Map<Class<?>,
            Provider<AndroidInjector.Factory<?>>> injectorMap() {
        // Sized for 19 entries, which is the count of put calls below. The raw Provider casts let
        // each typed builder provider fit the map's value type, which Java generics would
        // otherwise reject. A new screen needs a field, a provider in initialize and a put here,
        // or the dispatcher has no factory for that class.
        return MapBuilder
                .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(19)
                .put(HomeActivity.class, (Provider)
                        homeActivitySubcomponentBuilder)
                .put(WhatsAppHomeFragment.class, (Provider)
                        homeFragmentSubcomponentBuilder)
                .put(AudioActivity.class, (Provider)
                        audioActivitySubcomponentBuilder)
                .put(AudioListFragment.class, (Provider)
                        audioFragmentSubcomponentBuilder)
                .put(DocumentActivity.class, (Provider)
                        documentActivitySubcomponentBuilder)
                .put(DocumentFragment.class, (Provider)
                        documentFragmentSubcomponentBuilder)
                .put(GifActivity.class, (Provider)
                        gifActivitySubcomponentBuilder)
                .put(ImageActivity.class, (Provider)
                        imageActivitySubcomponentBuilder)
                .put(ImageListFragment.class, (Provider)
                        imageFragmentSubcomponentBuilder)
                .put(StickerActivity.class, (Provider)
                        stickerActivitySubcomponentBuilder)
                .put(VideoActivity.class, (Provider)
                        videoActivitySubcomponentBuilder)
                .put(VideoListFragment.class, (Provider)
                        videoFragmentSubcomponentBuilder)
                .put(CategoryActivity.class, (Provider)
                        categoryActivitySubcomponentBuilder)
                .put(PopupActivity.class, (Provider)
                        popupActivitySubcomponentBuilder)
                .put(PopupAudioActivity.class, (Provider)
                        popupAudioSubcomponentBuilder)
                .put(PopupGifActivity.class, (Provider)
                        popupGifSubcomponentBuilder)
                .put(PopupImageActivity.class, (Provider)
                        popupImageSubcomponentBuilder)
                .put(PopupStickerActivity.class, (Provider)
                        popupStickerSubcomponentBuilder)
                .put(PopupVideoActivity.class, (Provider)
                        popupVideoSubcomponentBuilder)
                .build();
    }

    /**
     * Runs once, from the constructor. It takes the SearchModule created in build and assigns each
     * of the 31 provider fields exactly once. The order matters only where one provider is passed
     * into another's factory.
     */
    private void initialize(final SearchModule searchModuleParam,
                            final App applicationParam) {
        // The subcomponent builder providers need nothing created later in this method. They read
        // viewModelFactoryProvider and prefsStoreProvider only inside inject, which runs after
        // initialize has finished.
        this.audioActivitySubcomponentBuilder =
                new Provider<AudioActivitySubcomponent.Builder>() {
                    @Override
                    public AudioActivitySubcomponent.Builder get() {
                        // A new AudioSubcomponentBuilder on each get. The builder has no fields,
                        // so nothing carries over from one lookup to the next.
                        return new AudioSubcomponentBuilder();
                    }
                };
        this.audioFragmentSubcomponentBuilder =
                new Provider<AudioFragmentSubcomponent.Builder>() {
                    @Override
                    public AudioFragmentSubcomponent.Builder get() {
                        // The same pattern applies to the fragment builder: a fresh, stateless
                        // object on each get.
                        return new AudioFragmentSubcomponentBuilder();
                    }
                };
        this.documentActivitySubcomponentBuilder =
                new Provider<DocumentActivitySubcomponent.Builder>() {
                    @Override
                    public DocumentActivitySubcomponent.Builder get() {
                        return new DocumentSubcomponentBuilder();
                    }
                };
        this.documentFragmentSubcomponentBuilder =
                new Provider<DocumentFragmentSubcomponent.Builder>() {
                    @Override
                    public DocumentFragmentSubcomponent.Builder get() {
                        return new DocumentFragmentSubcomponentBuilder();
                    }
                };
        this.gifActivitySubcomponentBuilder =
                new Provider<GifActivitySubcomponent.Builder>() {
                    @Override
                    public GifActivitySubcomponent.Builder get() {
                        return new GifSubcomponentBuilder();
                    }
                };
        this.imageActivitySubcomponentBuilder =
                new Provider<ImageActivitySubcomponent.Builder>() {
                    @Override
                    public ImageActivitySubcomponent.Builder get() {
                        return new ImageSubcomponentBuilder();
                    }
                };
        this.imageFragmentSubcomponentBuilder =
                new Provider<ImageFragmentSubcomponent.Builder>() {
                    @Override
                    public ImageFragmentSubcomponent.Builder get() {
                        return new ImageFragmentSubcomponentBuilder();
                    }
                };
        this.stickerActivitySubcomponentBuilder =
                new Provider<StickerActivitySubcomponent.Builder>() {
                    @Override
                    public StickerActivitySubcomponent.Builder get() {
                        return new StickerSubcomponentBuilder();
                    }
                };
        this.videoActivitySubcomponentBuilder =
                new Provider<VideoActivitySubcomponent.Builder>() {
                    @Override
                    public VideoActivitySubcomponent.Builder get() {
                        return new VideoSubcomponentBuilder();
                    }
                };
        this.videoFragmentSubcomponentBuilder =
                new Provider<VideoFragmentSubcomponent.Builder>() {
                    @Override
                    public VideoFragmentSubcomponent.Builder get() {
                        return new VideoFragmentSubcomponentBuilder();
                    }
                };
        this.categoryActivitySubcomponentBuilder =
                new Provider<FileListSubcomponent.Builder>() {
                    @Override
                    public FileListSubcomponent.Builder get() {
                        // FragmentSubcomponentBuilder is the builder that accepts a
                        // CategoryActivity.
                        return new FragmentSubcomponentBuilder();
                    }
                };
        this.popupActivitySubcomponentBuilder =
                new Provider<GalleryViewModelSubcomponent.Builder>() {
                    @Override
                    public GalleryViewModelSubcomponent.Builder get() {
                        // MainSubcomponentBuilder is the builder that accepts a PopupActivity.
                        return new MainSubcomponentBuilder();
                    }
                };
        this.homeActivitySubcomponentBuilder =
                new Provider<HomeActivitySubcomponent.Builder>() {
                    @Override
                    public HomeActivitySubcomponent.Builder get() {
                        // The home activity and the home fragment have separate builders, matching
                        // their two separate keys in injectorMap.
                        return new HomeSubcomponentBuilder();
                    }
                };
        this.homeFragmentSubcomponentBuilder =
                new Provider<HomeFragmentSubcomponent.Builder>() {
                    @Override
                    public HomeFragmentSubcomponent.Builder get() {
                        return new HomeFragmentSubcomponentBuilder();
                    }
                };
        this.popupAudioSubcomponentBuilder =
                new Provider<PopupAudioActivitySubcomponent.Builder>() {
                    @Override
                    public PopupAudioActivitySubcomponent.Builder get() {
                        // Each popup media activity has its own builder provider, even though all
                        // five popup subcomponents inject the same way.
                        return new PopupAudioSubcomponentBuilder();
                    }
                };
        this.popupGifSubcomponentBuilder =
                new Provider<PopupGifActivitySubcomponent.Builder>() {
                    @Override
                    public PopupGifActivitySubcomponent.Builder get() {
                        return new PopupGifSubcomponentBuilder();
                    }
                };
        this.popupImageSubcomponentBuilder =
                new Provider<PopupImageActivitySubcomponent.Builder>() {
                    @Override
                    public PopupImageActivitySubcomponent.Builder get() {
                        return new PopupImageSubcomponentBuilder();
                    }
                };
        this.popupStickerSubcomponentBuilder =
                new Provider<PopupStickerActivitySubcomponent.Builder>() {
                    @Override
                    public PopupStickerActivitySubcomponent.Builder get() {
                        return new PopupStickerSubcomponentBuilder();
                    }
                };
        this.popupVideoSubcomponentBuilder =
                new Provider<PopupVideoActivitySubcomponent.Builder>() {
                    @Override
                    public PopupVideoActivitySubcomponent.Builder get() {
                        return new PopupVideoSubcomponentBuilder();
                    }
                };
        // InstanceFactory returns this same App on every get. The builder has already rejected
        // null, so the wrapped value is never null.
        this.application = InstanceFactory.create(applicationParam);
        // DoubleCheck makes the module's provider lazy and single-instance. The first get creates
        // the tracker, and later gets, from any thread, return that same object.
        this.eventTrackerProvider =
                DoubleCheck
                        .provider(
                                AnalyticsModule
                                        .provideEventTracker(application));
        // Cached the same way as the event tracker. The feedback view model provider and the four
        // list fragment injections all read this one store.
        this.prefsStoreProvider =
                DoubleCheck.provider(PrefsModule.providePrefsStore(application));
        // Cached as well, so every view model provider that takes the Smartlook tracker receives
        // the same instance.
        this.smartlookTrackerProvider =
                DoubleCheck
                        .provider(
                                SmartlookModule
                                        .provideSmartlookTracker(application));
        // Not wrapped in DoubleCheck. Each get goes through FeedbackViewModelFactory, while the
        // three cached dependencies behind it stay shared.
        this.feedbackViewModelProvider =
                FeedbackViewModelFactory
                        .create(
                                eventTrackerProvider,
                                prefsStoreProvider,
                                smartlookTrackerProvider);
        // whatsAppFoldersProvider is assigned inside the argument list, so it exists before
        // CacheRepositoryFactory captures it. Both are cached for the life of the component, and
        // both factories receive the same SearchModule.
        this.repositoryProvider =
                DoubleCheck
                        .provider(
                                CacheRepositoryFactory
                                        .create(
                                                searchModuleParam,
                                                this.whatsAppFoldersProvider =
                                                        DoubleCheck
                                                                .provider(CacheDatabaseFactory
                                                                        .create(searchModuleParam))));
        // These three share the cached trackers, and the first two also the cached repository;
        // none is cached itself.
        this.homeViewModelProvider =
                HomeViewModelFactory.create(this.repositoryProvider,
                        eventTrackerProvider, smartlookTrackerProvider);
        // Takes the same inputs as homeViewModelProvider, in the same order, but goes through
        // FilterProviderFactory to yield a CategoryViewModel.
        this.categoryViewModelProvider =
                FilterProviderFactory
                        .create(this.repositoryProvider,
                                eventTrackerProvider, smartlookTrackerProvider);
        // The gallery view model takes only the two trackers, so it does not depend on the
        // repository or the folder cache.
        this.galleryViewModelProvider =
                SettingsProviderFactory
                        .create(eventTrackerProvider, smartlookTrackerProvider);
        // Sized for the four put calls. The keys are ViewModel classes, and the raw casts let each
        // typed provider stand as a Provider<ViewModel>. A new view model needs both a provider
        // above and a put here.
        this.creatorsProvider =
                MapProviderFactory
                        .<Class<? extends ViewModel>,
                                ViewModel>builder(4)
                        .put(FeedbackViewModel.class,
                                (Provider) feedbackViewModelProvider)
                        .put(HomeViewModel.class,
                                (Provider) homeViewModelProvider)
                        .put(CategoryViewModel.class,
                                (Provider) categoryViewModelProvider)
                        .put(GalleryViewModel.class,
                                (Provider) galleryViewModelProvider)
                        .build();
        // Built last because it wraps creatorsProvider.
        this.viewModelFactoryProvider =
                DoubleCheck.provider(ViewModelFactoryFactory.create(creatorsProvider));
    }

    /**
     * Called on the application after build, to give it its dispatcher, which later activity and
     * fragment injection relies on. A second call would replace that dispatcher with a new one
     * built from the same providers.
     */
    @Override
    public void inject(DaggerApplication app) {
        injectMembers(app);
    }

    /**
     * Sets only the application's AndroidInjector field. inject discards the returned instance.
     */
    private DaggerApplication injectMembers(DaggerApplication instance) {
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjector());
        return instance;
    }

    /**
     * Private, so the only way in is builder() followed by build, which supplies the SearchModule.
     * All wiring happens before the constructor returns.
     */
    private AppComponentImpl(SearchModule searchModuleParam,
                             App applicationParam) {
        initialize(searchModuleParam, applicationParam);
    }

    /**
     * Holds the App between application and build. Each call to build makes a separate component
     * with its own cached objects, so callers normally keep the first one.
     */
    private static final class AppComponentBuilder
            implements ActivityInjector.Builder {
        private App application;

        @Override
        public AppComponentBuilder application(App application) {
            // checkNotNull throws NullPointerException at once for a null App, before build is
            // reached, and returns the value otherwise.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public ActivityInjector build() {
            // Throws IllegalStateException, naming App, when application was never called and the
            // field is still null.
            Preconditions.checkBuilderRequirement(this.application, App.class);
            // The SearchModule is created here rather than passed in by callers, so both cache
            // factories in initialize receive this one module.
            return new AppComponentImpl(new SearchModule(),
                    this.application);
        }
    }

    /**
     * Stateless. create only checks the activity and wraps it in a new subcomponent. Every nested
     * builder below follows the same pattern.
     */
    private final class AudioSubcomponentBuilder
            implements AudioActivitySubcomponent.Builder {
        @Override
        public AudioActivitySubcomponent
        create(AudioActivity instance) {
            // A null activity throws NullPointerException here, before any subcomponent object
            // exists.
            Preconditions.checkNotNull(instance);
            return new AudioSubcomponentImpl(instance);
        }
    }

    /**
     * The constructor ignores the activity. The instance matters only when inject is called with
     * it.
     */
    private final class AudioSubcomponentImpl
            implements AudioActivitySubcomponent {
        private AudioSubcomponentImpl(AudioActivity instance) {
        }

        /**
         * Two steps. The activity first gets a new dispatcher for injecting its own children, then
         * the shared view model factory through ActivityViewModelFactoryInjector. Both read fields
         * of the enclosing component, so initialize must already have run.
         */
        private AudioActivity injectMembers(AudioActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ActivityViewModelFactoryInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        /**
         * The public entry the dispatcher calls. It discards what injectMembers returns.
         */
        @Override
        public void inject(AudioActivity instance) {
            injectMembers(instance);
        }
    }

    private final class AudioFragmentSubcomponentBuilder
            implements AudioFragmentSubcomponent.Builder {
        @Override
        public AudioFragmentSubcomponent
        create(AudioListFragment instance) {
            // Same null check as the activity builders, this time on the fragment.
            Preconditions.checkNotNull(instance);
            return new AudioFragmentSubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for AudioListFragment, one of the four list fragments that also receive the
     * preference store.
     */
    private final class AudioFragmentSubcomponentImpl
            implements AudioFragmentSubcomponent {
        private AudioFragmentSubcomponentImpl(AudioListFragment instance) {
        }

        /**
         * List fragments get three things in order: a dispatcher, the cached view model factory
         * and the cached PrefsStore. The last two go through GroupedViewModelInjector.
         */
        private AudioListFragment injectMembers(AudioListFragment instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            GroupedViewModelInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            // Only the four list fragments use this second setter. The activity subcomponents set
            // no preferences.
            GroupedViewModelInjector
                    .setPreferences(instance,
                            prefsStoreProvider.get());
            return instance;
        }

        @Override
        public void inject(AudioListFragment instance) {
            injectMembers(instance);
        }
    }

    private final class DocumentSubcomponentBuilder
            implements DocumentActivitySubcomponent.Builder {
        @Override
        public DocumentActivitySubcomponent
        create(DocumentActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DocumentSubcomponentImpl(instance);
        }
    }

    private final class DocumentSubcomponentImpl
            implements DocumentActivitySubcomponent {
        private DocumentSubcomponentImpl(DocumentActivity instance) {
        }

        /**
         * Same steps as the audio activity: a new dispatcher, then the cached factory through
         * ActivityViewModelFactoryInjector.
         */
        private DocumentActivity injectMembers(DocumentActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ActivityViewModelFactoryInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(DocumentActivity instance) {
            injectMembers(instance);
        }
    }

    private final class DocumentFragmentSubcomponentBuilder
            implements DocumentFragmentSubcomponent.Builder {
        @Override
        public DocumentFragmentSubcomponent
        create(DocumentFragment instance) {
            Preconditions.checkNotNull(instance);
            return new DocumentFragmentSubcomponentImpl(instance);
        }
    }

    private final class DocumentFragmentSubcomponentImpl
            implements DocumentFragmentSubcomponent {
        private DocumentFragmentSubcomponentImpl(DocumentFragment instance) {
        }

        /**
         * Matches the audio list fragment exactly: dispatcher, factory, then the one PrefsStore,
         * all through the same setters.
         */
        private DocumentFragment injectMembers(DocumentFragment instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            GroupedViewModelInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            GroupedViewModelInjector
                    .setPreferences(instance,
                            prefsStoreProvider.get());
            return instance;
        }

        @Override
        public void inject(DocumentFragment instance) {
            injectMembers(instance);
        }
    }

    private final class GifSubcomponentBuilder
            implements GifActivitySubcomponent.Builder {
        @Override
        public GifActivitySubcomponent create(GifActivity instance) {
            Preconditions.checkNotNull(instance);
            return new GifSubcomponentImpl(instance);
        }
    }

    private final class GifSubcomponentImpl
            implements GifActivitySubcomponent {
        private GifSubcomponentImpl(GifActivity instance) {
        }

        /**
         * The GIF activity has no list fragment of its own in injectorMap, so no fragment
         * subcomponent pairs with it here.
         */
        private GifActivity injectMembers(GifActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ActivityViewModelFactoryInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(GifActivity instance) {
            injectMembers(instance);
        }
    }

    private final class ImageSubcomponentBuilder
            implements ImageActivitySubcomponent.Builder {
        @Override
        public ImageActivitySubcomponent
        create(ImageActivity instance) {
            Preconditions.checkNotNull(instance);
            return new ImageSubcomponentImpl(instance);
        }
    }

    private final class ImageSubcomponentImpl
            implements ImageActivitySubcomponent {
        private ImageSubcomponentImpl(ImageActivity instance) {
        }

        /**
         * Same two injection steps as the other media activities. The image list fragment has a
         * separate subcomponent below.
         */
        private ImageActivity injectMembers(ImageActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ActivityViewModelFactoryInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(ImageActivity instance) {
            injectMembers(instance);
        }
    }

    private final class ImageFragmentSubcomponentBuilder
            implements ImageFragmentSubcomponent.Builder {
        @Override
        public ImageFragmentSubcomponent
        create(ImageListFragment instance) {
            Preconditions.checkNotNull(instance);
            return new ImageFragmentSubcomponentImpl(instance);
        }
    }

    private final class ImageFragmentSubcomponentImpl
            implements ImageFragmentSubcomponent {
        private ImageFragmentSubcomponentImpl(ImageListFragment instance) {
        }

        /**
         * Like the other list fragments, the image list fragment receives the same factory and
         * store objects as its siblings.
         */
        private ImageListFragment injectMembers(ImageListFragment instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            GroupedViewModelInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            GroupedViewModelInjector
                    .setPreferences(instance,
                            prefsStoreProvider.get());
            return instance;
        }

        @Override
        public void inject(ImageListFragment instance) {
            injectMembers(instance);
        }
    }

    private final class StickerSubcomponentBuilder
            implements StickerActivitySubcomponent.Builder {
        @Override
        public StickerActivitySubcomponent
        create(StickerActivity instance) {
            Preconditions.checkNotNull(instance);
            return new StickerSubcomponentImpl(instance);
        }
    }

    private final class StickerSubcomponentImpl
            implements StickerActivitySubcomponent {
        private StickerSubcomponentImpl(StickerActivity instance) {
        }

        /**
         * The sticker activity also has no fragment key in injectorMap. It gets only the
         * dispatcher and the factory.
         */
        private StickerActivity injectMembers(StickerActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ActivityViewModelFactoryInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(StickerActivity instance) {
            injectMembers(instance);
        }
    }

    private final class VideoSubcomponentBuilder
            implements VideoActivitySubcomponent.Builder {
        @Override
        public VideoActivitySubcomponent create(VideoActivity instance) {
            Preconditions.checkNotNull(instance);
            return new VideoSubcomponentImpl(instance);
        }
    }

    private final class VideoSubcomponentImpl
            implements VideoActivitySubcomponent {
        private VideoSubcomponentImpl(VideoActivity instance) {
        }

        /**
         * Same two steps as the other media activities, through ActivityViewModelFactoryInjector.
         */
        private VideoActivity injectMembers(VideoActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ActivityViewModelFactoryInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(VideoActivity instance) {
            injectMembers(instance);
        }
    }

    private final class VideoFragmentSubcomponentBuilder
            implements VideoFragmentSubcomponent.Builder {
        @Override
        public VideoFragmentSubcomponent
        create(VideoListFragment instance) {
            Preconditions.checkNotNull(instance);
            return new VideoFragmentSubcomponentImpl(instance);
        }
    }

    private final class VideoFragmentSubcomponentImpl
            implements VideoFragmentSubcomponent {
        private VideoFragmentSubcomponentImpl(VideoListFragment instance) {
        }

        /**
         * The last of the four list fragments that get a PrefsStore. It follows the same
         * three-step order as the others.
         */
        private VideoListFragment injectMembers(VideoListFragment instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            GroupedViewModelInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            GroupedViewModelInjector
                    .setPreferences(instance,
                            prefsStoreProvider.get());
            return instance;
        }

        @Override
        public void inject(VideoListFragment instance) {
            injectMembers(instance);
        }
    }

    /**
     * Despite its name, this builder serves CategoryActivity. That matches the CategoryActivity
     * key paired with categoryActivitySubcomponentBuilder in injectorMap.
     */
    private final class FragmentSubcomponentBuilder
            implements FileListSubcomponent.Builder {
        /**
         * create receives a CategoryActivity, which matches this builder's key in injectorMap, not
         * the FileListSubcomponent name.
         */
        @Override
        public FileListSubcomponent create(CategoryActivity instance) {
            Preconditions.checkNotNull(instance);
            return new FragmentSubcomponentImpl(instance);
        }
    }

    private final class FragmentSubcomponentImpl
            implements FileListSubcomponent {
        private FragmentSubcomponentImpl(CategoryActivity instance) {
        }

        /**
         * Same two steps as the media activities, also through ActivityViewModelFactoryInjector.
         */
        private CategoryActivity injectMembers(CategoryActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ActivityViewModelFactoryInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(CategoryActivity instance) {
            injectMembers(instance);
        }
    }

    /**
     * Serves PopupActivity, which injectorMap pairs with popupActivitySubcomponentBuilder.
     */
    private final class MainSubcomponentBuilder
            implements GalleryViewModelSubcomponent.Builder {
        /**
         * create receives a PopupActivity despite the GalleryViewModelSubcomponent type.
         */
        @Override
        public GalleryViewModelSubcomponent
        create(PopupActivity instance) {
            Preconditions.checkNotNull(instance);
            return new MainSubcomponentImpl(instance);
        }
    }

    /**
     * PopupActivity and the popup activities set their factory through ProviderFactoryInjector
     * rather than ActivityViewModelFactoryInjector. The factory object is the same cached one.
     */
    private final class MainSubcomponentImpl
            implements GalleryViewModelSubcomponent {
        private MainSubcomponentImpl(PopupActivity instance) {
        }

        /**
         * The dispatcher comes first, then the same cached factory through
         * ProviderFactoryInjector.
         */
        private PopupActivity injectMembers(PopupActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ProviderFactoryInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(PopupActivity instance) {
            injectMembers(instance);
        }
    }

    private final class HomeSubcomponentBuilder
            implements HomeActivitySubcomponent.Builder {
        /**
         * Builds a subcomponent for HomeActivity, the key paired with
         * homeActivitySubcomponentBuilder.
         */
        @Override
        public HomeActivitySubcomponent create(HomeActivity instance) {
            Preconditions.checkNotNull(instance);
            return new HomeSubcomponentImpl(instance);
        }
    }

    private final class HomeSubcomponentImpl
            implements HomeActivitySubcomponent {
        private HomeSubcomponentImpl(HomeActivity instance) {
        }

        /**
         * HomeActivity takes its factory through HomeActivityInjector, a setter that no other
         * subcomponent in this class uses.
         */
        private HomeActivity injectMembers(HomeActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            HomeActivityInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(HomeActivity instance) {
            injectMembers(instance);
        }
    }

    private final class HomeFragmentSubcomponentBuilder
            implements HomeFragmentSubcomponent.Builder {
        @Override
        public HomeFragmentSubcomponent
        create(WhatsAppHomeFragment instance) {
            // The null check and wrapping are the same as in the activity builders, for
            // WhatsAppHomeFragment.
            Preconditions.checkNotNull(instance);
            return new HomeFragmentSubcomponentImpl(instance);
        }
    }

    private final class HomeFragmentSubcomponentImpl
            implements HomeFragmentSubcomponent {
        private HomeFragmentSubcomponentImpl(WhatsAppHomeFragment instance) {
        }

        /**
         * WhatsAppHomeFragment gets a dispatcher and the factory through WhatsAppHomeInjector.
         * Unlike the four list fragments, it receives no PrefsStore.
         */
        private WhatsAppHomeFragment injectMembers(WhatsAppHomeFragment
                                                            instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            WhatsAppHomeInjector
                    .setViewModelFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(WhatsAppHomeFragment instance) {
            injectMembers(instance);
        }
    }

    private final class PopupAudioSubcomponentBuilder
            implements PopupAudioActivitySubcomponent.Builder {
        @Override
        public PopupAudioActivitySubcomponent
        create(PopupAudioActivity instance) {
            Preconditions.checkNotNull(instance);
            return new PopupAudioSubcomponentImpl(instance);
        }
    }

    /**
     * Popup activities get their factory through ProviderFactoryInjector, as PopupActivity does.
     * Each injection still builds its own dispatcher.
     */
    private final class PopupAudioSubcomponentImpl
            implements PopupAudioActivitySubcomponent {
        private PopupAudioSubcomponentImpl(PopupAudioActivity instance) {
        }

        /**
         * Same two steps as PopupActivity: a dispatcher, then the cached factory through
         * ProviderFactoryInjector.
         */
        private PopupAudioActivity injectMembers(PopupAudioActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ProviderFactoryInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(PopupAudioActivity instance) {
            injectMembers(instance);
        }
    }

    private final class PopupGifSubcomponentBuilder
            implements PopupGifActivitySubcomponent.Builder {
        @Override
        public PopupGifActivitySubcomponent
        create(PopupGifActivity instance) {
            Preconditions.checkNotNull(instance);
            return new PopupGifSubcomponentImpl(instance);
        }
    }

    private final class PopupGifSubcomponentImpl
            implements PopupGifActivitySubcomponent {
        private PopupGifSubcomponentImpl(PopupGifActivity instance) {
        }

        /**
         * Identical to the other popup activities. Only the activity type passed to the setter
         * differs.
         */
        private PopupGifActivity injectMembers(PopupGifActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ProviderFactoryInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(PopupGifActivity instance) {
            injectMembers(instance);
        }
    }

    private final class PopupImageSubcomponentBuilder
            implements PopupImageActivitySubcomponent.Builder {
        @Override
        public PopupImageActivitySubcomponent
        create(PopupImageActivity instance) {
            Preconditions.checkNotNull(instance);
            return new PopupImageSubcomponentImpl(instance);
        }
    }

    private final class PopupImageSubcomponentImpl
            implements PopupImageActivitySubcomponent {
        private PopupImageSubcomponentImpl(PopupImageActivity instance) {
        }

        /**
         * Same dispatcher-then-factory order as PopupActivity. The factory object is the one
         * cached instance.
         */
        private PopupImageActivity
        injectMembers(PopupImageActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ProviderFactoryInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(PopupImageActivity instance) {
            injectMembers(instance);
        }
    }

    private final class PopupStickerSubcomponentBuilder
            implements PopupStickerActivitySubcomponent.Builder {
        @Override
        public PopupStickerActivitySubcomponent
        create(PopupStickerActivity instance) {
            Preconditions.checkNotNull(instance);
            return new PopupStickerSubcomponentImpl(instance);
        }
    }

    private final class PopupStickerSubcomponentImpl
            implements PopupStickerActivitySubcomponent {
        private PopupStickerSubcomponentImpl(PopupStickerActivity instance) {
        }

        /**
         * Same two steps as the other popups. No preference store is set for popup activities.
         */
        private PopupStickerActivity
        injectMembers(PopupStickerActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ProviderFactoryInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(PopupStickerActivity instance) {
            injectMembers(instance);
        }
    }

    private final class PopupVideoSubcomponentBuilder
            implements PopupVideoActivitySubcomponent.Builder {
        @Override
        public PopupVideoActivitySubcomponent
        create(PopupVideoActivity instance) {
            Preconditions.checkNotNull(instance);
            return new PopupVideoSubcomponentImpl(instance);
        }
    }

    private final class PopupVideoSubcomponentImpl
            implements PopupVideoActivitySubcomponent {
        private PopupVideoSubcomponentImpl(PopupVideoActivity instance) {
        }

        /**
         * The last popup subcomponent, with the same two steps. The dispatcher it sets is a new
         * object built by androidInjector.
         */
        private PopupVideoActivity
        injectMembers(PopupVideoActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
                    AppComponentImpl.this.androidInjector());
            ProviderFactoryInjector
                    .setFactory(instance,
                            viewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(PopupVideoActivity instance) {
            injectMembers(instance);
        }
    }
}
