package app.local

import app.option.None
import app.option.Option
import app.option.toOptional
import c4.e_2
import c4.g_2
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import model.Category
import rc.m_2

class CategoryStore(
    storage: g_2,
    gson: Gson
) {

  /**
   * Built lazily on first use, so Gson's reflection runs only when categories are first touched.
   */
  private val categoryJsonAdapter: TypeAdapter<Set<Category>> by lazy {
    gson.getAdapter(object : ua.a_2<Set<Category>>() {})
  }

  // Stored as JSON; an empty option is written as JSON null.
  private val categoryDataPreference: e_2<Option<Set<Category>>> by lazy {
    // None is the default until a value has been stored.
    storage.d("key_category_data", None, object : e_2.a_2<Option<Set<Category>>> {
      override fun a(serialized: String): Option<Set<Category>> {
        // JSON null reads back as None.
        return categoryJsonAdapter.fromJson(serialized).toOptional()
      }

      override fun b(value: Option<Set<Category>>): String {
        return categoryJsonAdapter.toJson(value.toNullable())
      }
    })
  }

  fun observeCategories(): m_2<Option<Set<Category>>> {
    return categoryDataPreference.a().v()
  }

  fun setCategories(value: Set<Category>) {
    categoryDataPreference.set(value.toOptional())
  }

  companion object
}
