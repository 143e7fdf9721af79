/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): barcode rotation; only the upright one is used. */
package com.rt.printerlibrary.enumerate;

public enum EscBarcodePrintOritention {
    Rotate0
}
