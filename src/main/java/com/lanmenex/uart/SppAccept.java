/*
 * Empty class with no members or behaviour.
 */
package com.lanmenex.uart;

public class SppAccept {

}
