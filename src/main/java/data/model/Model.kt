package data.model

/**
 * The value a DataSource gives.
 */
interface Model
