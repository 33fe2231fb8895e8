/*
 * Declares a single source contract that returns a Model on demand.
 */
package data.source

import data.model.Model

interface DataSource {
    fun getData(): Model
}
