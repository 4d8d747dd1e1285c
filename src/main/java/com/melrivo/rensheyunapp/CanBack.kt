/*
 * Holds a single mutable string named data.
 */
package com.melrivo.rensheyunapp

data class CanBack (
    var data: String = ""
)
