/*
 * Registers the bucket list definitions. A Retrofit-generated BucketListApi and a BucketListStore,
 * registered as app.local.BucketListRepository, are combined into an
 * app.social.BucketListRepository, which is bound as BucketListApi2. Seven view model definitions
 * each take that shared BucketListApi2, plus other singles or parameters passed by the caller.
 * Each factory is a function object over (Scope, ParametersHolder), and its dependencies are
 * looked up when an instance is first built.
 */
package app.di

import androidx.lifecycle.SavedStateHandle
import app.auth.repo.BucketListApi2
import app.auth.repo.UserApi
import app.bucketlist.BucketListViewModel
import app.bucketlist2.CreateBucketListViewModel
import app.bucketlist3.BucketListViewModel as BucketListViewModel3
import app.bucketlist4.SelectableBucketListViewModel
import torvivan.TorviVanViewModel
import app.bucketlist5.BucketListViewModel as BucketListViewModel2
import app.gohere.bucketlist.BucketListDetailViewModel
import app.gohere.content.PlaceWithImage
import app.local.AppConfigPreferences
import app.local.BucketListStore
import app.social.BucketListRepository
import nl.selsaren.gohere.network.BucketListApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit

object BucketListModule {

    /**
     * Singles are built once and then reused, while each viewModel entry creates an instance per
     * view model owner, which is why per-screen ids arrive as parameters.
     */
    val bucketListModule: Module = module {
        single<BucketListApi>(definition = BucketListApiDef)

        single<app.local.BucketListRepository>(definition = LocalStoreDef)

        single<BucketListApi2>(definition = BucketListRepositoryDef)

        // The type argument on each line decides what a definition is registered and built as, not
        // the name of its Def object.
        viewModel<BucketListViewModel>(definition = ScreenViewModelDef)

        viewModel<BucketListViewModel3>(definition = RepositoryViewModelDef)

        viewModel<CreateBucketListViewModel>(definition = BucketListItemViewModelDef)

        viewModel<BucketListDetailViewModel>(definition = BucketListEditViewModelDef)

        viewModel<TorviVanViewModel>(definition = BucketListDetailViewModelDef)

        viewModel<SelectableBucketListViewModel>(definition = PlaceViewModelDef)

        viewModel<BucketListViewModel2>(definition = BucketListViewModelDef)
    }

    object BucketListApiDef : (Scope, ParametersHolder) -> BucketListApi {
        /**
         * Needs a Retrofit instance in the container; create generates the BucketListApi
         * implementation from that interface.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): BucketListApi =
            scope.get<Retrofit>().create(BucketListApi::class.java)
    }

    object BucketListViewModelDef : (Scope, ParametersHolder) -> BucketListViewModel2 {
        /**
         * The caller must pass the bucket list id as the first parameter, for example
         * parametersOf("42") gives bucketListId "42"; a missing or non-String first value makes
         * resolution fail.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): BucketListViewModel2 =
            BucketListViewModel2(
                bucketListId = params.elementAt<String>(0, String::class),
                bucketListRepository = scope.get(BucketListApi2::class, null, null),
            )
    }

    object ScreenViewModelDef : (Scope, ParametersHolder) -> BucketListViewModel {
        /**
         * A SavedStateHandle passed as a parameter is used first; without one, the handle is
         * resolved from the scope.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): BucketListViewModel =
            BucketListViewModel(
                state = params.getOrNull(SavedStateHandle::class) ?: scope.get(SavedStateHandle::class, null, null),
                userRepository = scope.get(UserApi::class, null, null),
            )
    }

    object RepositoryViewModelDef : (Scope, ParametersHolder) -> BucketListViewModel3 {
        /**
         * Takes no parameters; only the shared BucketListApi2 is injected.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): BucketListViewModel3 =
            BucketListViewModel3(
                bucketListRepository = scope.get(BucketListApi2::class, null, null),
            )
    }

    object BucketListItemViewModelDef : (Scope, ParametersHolder) -> CreateBucketListViewModel {
        /**
         * The id is optional: getOrNull takes the first String parameter, so with no parameters
         * bucketListId is null, meaning no existing list.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): CreateBucketListViewModel =
            CreateBucketListViewModel(
                bucketListId = params.getOrNull(String::class),
                api = scope.get(BucketListApi2::class, null, null),
            )
    }

    object BucketListEditViewModelDef : (Scope, ParametersHolder) -> BucketListDetailViewModel {
        /**
         * Uses the same first-parameter id rule as BucketListViewModelDef, plus the
         * AppConfigPreferences from the container.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): BucketListDetailViewModel =
            BucketListDetailViewModel(
                bucketListId = params.elementAt<String>(0, String::class),
                bucketListRepository = scope.get(BucketListApi2::class, null, null),
                configStore = scope.get(AppConfigPreferences::class, null, null),
            )
    }

    object BucketListDetailViewModelDef : (Scope, ParametersHolder) -> TorviVanViewModel {
        /**
         * Builds a TorviVanViewModel, and the first parameter must be the bucket list id String.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): TorviVanViewModel =
            TorviVanViewModel(
                bucketListId = params.elementAt<String>(0, String::class),
                bucketListRepository = scope.get(BucketListApi2::class, null, null),
            )
    }

    object PlaceViewModelDef : (Scope, ParametersHolder) -> SelectableBucketListViewModel {
        /**
         * Here the first parameter must be a PlaceWithImage rather than an id.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): SelectableBucketListViewModel =
            SelectableBucketListViewModel(
                placeWithImage = params.elementAt<PlaceWithImage>(0, PlaceWithImage::class),
                bucketListRepository = scope.get(BucketListApi2::class, null, null),
            )
    }

    object LocalStoreDef : (Scope, ParametersHolder) -> app.local.BucketListRepository {
        /**
         * Creates a BucketListStore with no dependencies; because it is a single, one store backs
         * the BucketListApi2 built below.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): app.local.BucketListRepository =
            BucketListStore()
    }

    object BucketListRepositoryDef : (Scope, ParametersHolder) -> BucketListApi2 {
        /**
         * Resolving BucketListApi2 first resolves its two collaborators, the Retrofit
         * BucketListApi and the local store, so every view model above shares one remote and local
         * pair.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): BucketListApi2 =
            BucketListRepository(
                scope.get(BucketListApi::class, null, null),
                scope.get(app.local.BucketListRepository::class, null, null)
            )
    }
}
