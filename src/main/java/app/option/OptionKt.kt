package app.option

fun <T : Any> T?.toOptional(): Option<T> = Options.of(this)
