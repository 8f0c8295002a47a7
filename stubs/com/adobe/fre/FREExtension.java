// Stand-in for the Adobe AIR runtime (not served, can't run here): the runtime loads an
// extension through this interface.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
