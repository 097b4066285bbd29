// Stand-in for Reservoir's ReservoirPutCallback: told on the main thread how putAsync ended.
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
