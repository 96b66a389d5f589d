/*
 * Callback that receives one status string per call.
 */
package com.norsafen.rapidcleaner.model;

public interface IDataStatus {
    void onStatusListener(String status);
}
