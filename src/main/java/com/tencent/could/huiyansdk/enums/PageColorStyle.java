/*
 * Page theme; HuiyanFragment switches to a black background when Dark is set.
 */
package com.tencent.could.huiyansdk.enums;

public enum PageColorStyle {
    Light,
    Dark
}
