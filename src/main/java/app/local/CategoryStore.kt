/*
 * Persists a set of categories as one JSON string in reactive shared preferences and exposes it as
 * an observable option. The option is None until a set is stored.
 */
package app.local

import app.option.None
import app.option.Option
import com.gojuno.koptional.toOptional
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import app.gohere.content.Category
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class CategoryStore(
    storage: RxSharedPreferences,
    gson: Gson
) {

  /**
   * Built once and used by both directions of the converter below.
   */
  private val categoryJsonAdapter: TypeAdapter<Set<Category>> by lazy {
    gson.getAdapter(object : TypeToken<Set<Category>>() {})
  }

  // Stored as JSON; an empty option is written as JSON null.
  private val categoryDataPreference: Preference<Option<Set<Category>>> by lazy {
    storage.getObject("key_category_data", None, object : Preference.Converter<Option<Set<Category>>> {
      override fun deserialize(serialized: String): Option<Set<Category>> {
        return categoryJsonAdapter.fromJson(serialized).toOptional()
      }

      override fun serialize(value: Option<Set<Category>>): String {
        return categoryJsonAdapter.toJson(value.toNullable())
      }
    })
  }

  fun observeCategories(): Observable<Option<Set<Category>>> {
    // Emits the stored value on subscription and after each write, but skips a write that
    // deserializes to an equal set.
    return categoryDataPreference.asObservable().distinctUntilChanged()
  }

  fun setCategories(value: Set<Category>) {
    categoryDataPreference.set(value.toOptional())
  }

  companion object
}
