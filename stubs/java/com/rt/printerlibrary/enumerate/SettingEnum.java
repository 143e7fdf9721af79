/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): a text attribute turned on, off, or left as it is. */
package com.rt.printerlibrary.enumerate;

public enum SettingEnum {
    Enable, Disable, NoSetting
}
