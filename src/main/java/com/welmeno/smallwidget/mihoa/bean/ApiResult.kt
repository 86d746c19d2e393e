// Envelope of every API answer
package com.welmeno.smallwidget.mihoa.bean

/**
 * Filled by Gson; message and data are null when the reply lacks them.
 */
class ApiResult<T>(val code: Int, val message: String?, val data: T?)
