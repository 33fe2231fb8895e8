/*
 * Registers a Retrofit-generated MessagingApi and a DevicePushRegistrar, bound as the SettingsApi
 * single, which is built from the user store, the login API and that messaging API.
 */
package app.di

import app.auth.repo.SettingsApi
import app.local.UserStore
import app.social.DevicePushRegistrar
import nl.selsaren.gohere.network.LoginApi
import nl.selsaren.gohere.network.MessagingApi
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit

object MessagingModule {
    val messagingModule: Module = module {
        single<MessagingApi>(definition = MessagingApiDef)

        single<SettingsApi>(definition = MessagingRepositoryDef)
    }

    object MessagingApiDef : (Scope, ParametersHolder) -> MessagingApi {
        override fun invoke(scope: Scope, params: ParametersHolder): MessagingApi =
            scope.get<Retrofit>().create(MessagingApi::class.java)
    }

    object MessagingRepositoryDef : (Scope, ParametersHolder) -> SettingsApi {
        /**
         * DevicePushRegistrar can be looked up only as SettingsApi; UserStore and LoginApi must
         * come from another loaded module, while MessagingApi is the single above.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): SettingsApi =
            DevicePushRegistrar(
                userStore = scope.get(UserStore::class, null, null),
                loginApi = scope.get(LoginApi::class, null, null),
                mainApi = scope.get(MessagingApi::class, null, null),
            )
    }
}
