// Stand-in for the device_info OAID library (not the real SDK): the OAID result callback.
package com.vxy.device_info.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
