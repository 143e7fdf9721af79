/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): makes ESC/POS command builders. */
package com.rt.printerlibrary.cmd;

public class EscFactory {
    public EscCmd create() {
        return new EscCmd();
    }
}
