/*
 * Wraps one page of data and derives navigation flags.
 */
package com.zalletra.guestuapi

data class PagedResults<T>(val page: Int, val pageSize: Int, val total: Int, val data: List<T>) {

  /**
   * For example, page 2, size 10, total 25 gives 25 > 20, so true.
   */
  val hasNextPage = total > (page * pageSize)
  val hasPrevPage = page > 1

}
