/*
 * Supplies every link operation as a default so subclasses override only what they implement: the
 * void methods do nothing, uartRead(byte[]) returns null, uartIsDisplay returns false and
 * uartState returns 0.
 */
package com.lanmenex.uart;

import android.bluetooth.BluetoothDevice;

public abstract class UartMethod {

    public void uartSwitch(){

    }

    public void uartConnected(BluetoothDevice accept){

    }

    public void uartDisconnected(){

    }

    public void uartWirte(byte[] date){

    }

    public byte[] uartRead(byte[] date){
        return null;
    }

    public void uartCallback(UartCallback uartCallback){

    }

    public void uartRead(){

    }

    public void uartAccept(){

    }
    /**
     * 0 matches BluetoothProfile.STATE_DISCONNECTED, the value BLEUart starts from.
     */
    public int uartState(){
        return 0;
    }
    public void uartAutoConnected(String address){

    }

    public void uartHexDisplay(boolean display){

    }

    public void uartAutoConnected(String address, String addressandkey){

    }

    public boolean uartIsDisplay(){
        return false;
    }

    public void uartsetDisplay( boolean isdisplay){

    }

}
