/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): thrown when a command can't be built from its input. */
package com.rt.printerlibrary.exception;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
