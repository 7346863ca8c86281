package app.sdk.external.data.query

/** A query that a DataRepository answers. */
interface DataQuery
