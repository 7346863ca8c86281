package app.sdk.external.data

import app.sdk.external.data.query.DataQuery

/** Answers data queries; the host app hands one in. */
interface DataRepository {
    fun query(query: DataQuery, list: List<Any?>, list1: List<Any?>): List<*>
}
