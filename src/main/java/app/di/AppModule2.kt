/*
 * Registers a Koin module that wires the friends, connections, contacts and search features: the
 * network API, local stores, repositories and view models. Singles are built once on first request
 * and then reused, while factories give a new object on every lookup. View models take their
 * runtime values as parameters, and the ones for connections and search also pull a dependency
 * from a Koin scope that the caller names by id.
 */
package app.di

import android.app.Application
import android.telephony.TelephonyManager
import app.connections.OtherUserFriendsViewModel
import app.contacts.ContactsReader
import app.contacts.ContactsViewModel
import app.friends.FriendsViewModel
import app.friends2.FollowType
import app.friends3.ConnectionViewModel
import app.friends4.SearchViewModel
import app.gohere.content.ProfileState as ProfileMode
import app.gohere.friends.FriendSuggestionsViewModel
import app.local.ConnectionStore
import app.local.LoggedInScope as FollowerStore
import app.local.LoggedOutScope as FollowingStore
import app.local.FriendStore
import app.local.FriendStoreImpl
import app.local.LocalStore
import app.local.RequestStore
import app.local.RequestStoreImpl
import app.social.FriendsRepository
import app.social.FriendsRepository2
import app.social.FriendsRepository3
import nl.selsaren.gohere.network.FriendsApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val friendsModule = module {
    // Built once from the graph's Retrofit instance, so a Retrofit definition must exist before
    // the first lookup.
    single { get<Retrofit>().create(FriendsApi::class.java) }
    single<RequestStore> { RequestStoreImpl() }
    // Parameters must be passed in this order. getScope only finds a scope that already exists,
    // and view models given the same id share its scoped objects.
    viewModel { (followType: FollowType, scope: String) ->
            ConnectionViewModel(followType, getScope(scope).get(), get(), get())
        }
    // Outside the named scope, each lookup builds a separate repository.
    factory { FriendsRepository2(get(), get(), get(), get(), get(), get(), get()) }
    // One repository instance shared by everything inside the own-friends scope
    scope(named("scope_own_friends")) { scoped { FriendsRepository2(get(), get(), get(), get(), get(), get(), get()) } }
    viewModel { (userId: String, followType: FollowType) ->
        OtherUserFriendsViewModel(userId, followType, get(), get(), get())
    }
    // Each of these three bindings creates its own FriendStoreImpl, so the three types never share
    // state.
    factory<FriendStore> { FriendStoreImpl() }
    factory<FollowerStore> { FriendStoreImpl() }
    factory<FollowingStore> { FriendStoreImpl() }
    factory { FriendsRepository3(get(), get(), get(), get(), get()) }
    single<LocalStore> { ConnectionStore() }
    single { FriendsRepository(get(), get(), get(), get()) }
    // Needs the Application bound in the graph to reach its content resolver.
    factory { ContactsReader(get<Application>().contentResolver) }
    viewModel { (hasReadContactsPermission: Boolean) ->
        ContactsViewModel(
            hasReadContactsPermission,
            get<Application>().getSystemService("phone") as TelephonyManager,
            get(), get(), get(), get(), get(), get()
        )
    }
    viewModel { (profileMode: ProfileMode) ->
        FriendsViewModel(profileMode, get(), get(), get())
    }
    // The permission flag is the second constructor argument, not the first.
    viewModel { (hasAddressBookPermission: Boolean) ->
        FriendSuggestionsViewModel(get(), hasAddressBookPermission, get(), get(), get())
    }
    // Like the connection view model, this fails if no scope with that id has been created yet.
    viewModel { (scope: String) ->
        SearchViewModel(getScope(scope).get(), get())
    }
}
