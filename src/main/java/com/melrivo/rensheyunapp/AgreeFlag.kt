/*
 * Holds a single mutable string flag in a data class.
 */
package com.melrivo.rensheyunapp

data class AgreeFlag (
    var flag: String = ""
)
