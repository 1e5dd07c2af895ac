/*
 * Holds one route-screen record as an immutable value: 7 integer ids and 14 string properties.
 */
package pt.beware.RouteCore

/**
 * All properties are non-null and have no defaults, so every one must be given at construction.
 * Generated equality and copy cover all 21.
 */
data class RouteScreens (
    val id: Int,
    val originalCollectionId: Int,
    val viewId: Int,
    val name: String,
    val description: String,
    val summary: String,
    val executionTime: String,
    val contentLevelId: Int,
    val locationId: Int,
    val multimedia: String,
    val color: String,
    val collectionTypeCode: String,
    val distance: String,
    val poiFenceRadius: String,
    val displayOrderNumber: Int,
    val appSectionCode: String,
    val requestTypeId: Int,
    val requestURL: String,
    val contentCategoryName: String,
    val contentCategoryIcon: String,
    val contentLevelName: String
)
