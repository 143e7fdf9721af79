/*
 * Static hex-display flag shared by every link instance.
 */
package com.lanmenex.uart;

/**
 * 功能：用来给所有类调用的全局变量
 */

public class BTgloal {
    public static boolean isDliplay;
}
