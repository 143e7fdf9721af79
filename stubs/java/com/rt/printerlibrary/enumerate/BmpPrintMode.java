/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): bitmap mode; single colour is a black-and-white raster. */
package com.rt.printerlibrary.enumerate;

public enum BmpPrintMode {
    MODE_SINGLE_COLOR
}
