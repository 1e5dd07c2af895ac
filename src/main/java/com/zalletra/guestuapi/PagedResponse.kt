/*
 * Holds one page of items plus optional, mutable paging numbers.
 */
package com.zalletra.guestuapi

data class PagedResponse<T>(
  var items: List<T> = listOf(),
  var page: Int? = null,
  var pageSize: Int? = null,
  var totalCount: Int? = null
) {

}
