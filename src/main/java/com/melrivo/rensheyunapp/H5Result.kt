/*
 * Generic reply shape that pairs a Status with an optional, nullable result payload.
 */
package com.melrivo.rensheyunapp

data class H5Result <T>(
        var status: Status,
        var resultSet:T?
)
