package loadstate

/** The paged lists' footer and header row: progress, and the error with retry (loading.LoadingAdapter). */
typealias RetryLoadStateAdapter = loading.LoadingAdapter
