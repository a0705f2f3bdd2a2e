package com.obvavo.watermelon.rx

/**
 * The result for one permission of a request.
 */
class PermissionModule(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
)
