/*
 * Keeps the signed-in user's data, id, device id and consent flag in shared preferences, with the
 * user object stored as JSON through a Gson adapter. The user and the id can be read once or
 * observed as streams that skip repeated values, and requireUserId fails when no id is set. The id
 * setters store null as an empty string, the id getters turn it back into null, and clearAll
 * deletes all four keys.
 */
package app.local

import app.gohere.content.User
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import app.option.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import io.reactivex.Observable
import io.reactivex.Single

class UserStore(
    storage: RxSharedPreferences,
    gson: Gson
) {
    // Persistent (lazy instantiation)
    private val userJsonAdapter: TypeAdapter<User> by lazy {
        gson.getAdapter(User::class.java)
    }
    private val userPreference by lazy {
        // Wrapped in Optional so an absent user reads as None; the converter gets this store to
        // reach the lazily created adapter.
        storage.getObject<Optional<User>>(
            "key_user_data",
            None,
            UserDataSerializer(this)
        )
    }
    private val userIdPreference by lazy {
        storage.getString("key_user_id")
    }
    private val userConsentPref by lazy {
        storage.getBoolean("key_user_consent", false)
    }
    private val userDeviceIdPref by lazy {
        storage.getString("key_user_device_id")
    }

    private class UserDataSerializer(
        private val store: UserStore
    ): Preference.Converter<Optional<User>> {
        override fun deserialize(serialized: String): Optional<User> {
            // fromJson can return null, which toOptional turns into None.
            val user = store.userJsonAdapter.fromJson(serialized)
            return user.toOptional()
        }

        override fun serialize(value: Optional<User>): String {
            // None reaches the adapter as null.
            return store.userJsonAdapter.toJson(value.toNullable())
        }

    }

    fun setUserDeviceId(value: String?) {
        // Null is saved as an empty string, which getUserDeviceId reports back as null.
        userDeviceIdPref.set(value ?: "")
    }

    fun getUserDeviceId(): String? = userDeviceIdPref.get().takeIf { it.isNotEmpty() }

    fun setUserId(value: String?) {
        userIdPreference.set(value ?: "")
    }

    fun getUserId(): String? = userIdPreference.get().takeIf { it.isNotEmpty() }

    fun setUser(value: User?) {
        userPreference.set(value.toOptional())
    }

    fun getUser(): User? = userPreference.get().toNullable()

    fun observeUser(): Observable<Optional<User>> {
        // Emits the stored value on subscribe, then only changes that differ from the previous
        // emission.
        return userPreference.asObservable().distinctUntilChanged()
    }

    fun observeUserId(): Observable<Optional<String>> {
        return userIdPreference.asObservable().map {
            // An empty string becomes None, so an unset id and a cleared id look the same to
            // observers.
            if (it.isEmpty()) None else it.toOptional()
        }.distinctUntilChanged()
    }

    fun requireUserId(): Single<String> {
        // Checks only the current value and never waits for a later id: None makes filterSome's
        // Maybe empty, so switchIfEmpty fails with IllegalStateException.
        return observeUserId()
            .firstOrError()
            .filterSome()
            .switchIfEmpty(Single.error(IllegalStateException("userId should always be present by the time this function is called")))
    }

    fun clearAll() {
        userPreference.delete()
        userIdPreference.delete()
        userConsentPref.delete()
        userDeviceIdPref.delete()
    }
}
