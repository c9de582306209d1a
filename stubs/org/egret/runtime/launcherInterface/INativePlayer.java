// Stand-in for the Egret runtime's launcher interface: only the callback type the app registers.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
