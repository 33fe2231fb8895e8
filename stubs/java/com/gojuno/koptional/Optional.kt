// Stand-in for koptional (com.gojuno.koptional, not served here): its Optional is the app's own
// app.option.Option (the code mixes both with app.option.None), so the names point at that.
package com.gojuno.koptional

typealias Optional<T> = app.option.Option<T>

typealias Some<T> = app.option.Some<T>

typealias None = app.option.None

fun <T : Any> T?.toOptional(): Optional<T> = app.option.Options.of(this)
