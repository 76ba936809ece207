/*
 * These are shared integer constants, and the three request codes differ so their results can be
 * told apart.
 */
package ru.nortatec.worksolutions

val READ_EXTERNAL_STORAGE_PERMISSION: Int = 400;
val REQUEST_IMAGE_CAPTURE: Int = 300;
val OPEN_REQUEST_CODE: Int = 200;
val DEFAULT_STATISTIC_RECORD: Int = 30
