/*
 * Holds three integers, page, count and element count, as one immutable value.
 */
package ru.nortatec.worksolutions.data.model.statistics

data class Navigation(
	val page: Int,
	val count: Int,
	val elementCount: Int
)
