package io.swagger.client.api;

import io.reactivex.Observable;
import io.swagger.client.model.EntityDTO;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit search endpoint; every argument maps to a searchQuery.* query parameter and may be null
 * to skip that filter.
 */
public interface SearchesApi {

    /*=======================searchesSearchGroupMembers==========================*/

    /**
     * 
     * Searches for group entity members based on certain criteria.
     * @param searchQueryGroupParentId Filters entities which are members of the specified group id.
     * @param searchQueryName Filters entities by entity name (starting with this string).
     * @param searchQueryQuery The full text search query for full text indexed columns.
     * @param searchQueryFullTextSearchRank The minimum rank of a full text search match to include in results.
     * @param searchQueryPage The pagination parameter representing the page number to retrieve, starting from 1.
     * @param searchQueryPageSize The number of items to return in a single page.
     * @param searchQueryOrderBy Criteria for ordering the output entities in comma separated field names (e.g. field1,field2 desc,field3 asc f.i).
     * @param searchQueryContentLanguage The system id of the language in which all the content in the output should be returned in (if translations are available).
     * @param searchQueryIncludeMetadata True to include pagination metadata on response.
     * @return Observable&lt;List&lt;EntityDTO&gt;&gt;
     */
    @GET("search/group-members")
    Observable<List<EntityDTO>> searchesSearchGroupMembers(@Query("searchQuery.groupParentId") Long searchQueryGroupParentId, @Query("searchQuery.name") String searchQueryName, @Query("searchQuery.query") String searchQueryQuery, @Query("searchQuery.fullTextSearchRank") Integer searchQueryFullTextSearchRank, @Query("searchQuery.page") Integer searchQueryPage, @Query("searchQuery.pageSize") Integer searchQueryPageSize, @Query("searchQuery.orderBy") String searchQueryOrderBy, @Query("searchQuery.contentLanguage") Integer searchQueryContentLanguage, @Query("searchQuery.includeMetadata") Boolean searchQueryIncludeMetadata);
    
}
