/* Device stand-in for the printer library's USB printer: the app only declares a field of this type and never makes one. */
package com.dorvinix.printerlib;

public class UsbPrinter {
}
