/*
 * Stand-in for the carrier's location extension, which MicroEmulator does not provide: only the
 * members the MIDlet calls. It keeps the location server's address as a setting of the device
 * and never connects to it; positions come from the JSR-179 stand-in.
 */
package com.sprintpcs.util;

/**
 * Configures the server the device asks for assisted fixes.
 */
public class Location {
    private String serverAddress;
    private int serverPort = -1;

    public Location() {
    }

    public void setServerIPAddress(String address) {
        if (address == null || address.length() == 0) {
            throw new IllegalArgumentException("address");
        }
        this.serverAddress = address;
    }

    /**
     * The port as decimal text.
     */
    public void setServerIPPort(String port) {
        int value = Integer.parseInt(port.trim());
        if (value <= 0 || value > 65535) {
            throw new IllegalArgumentException("port " + port);
        }
        this.serverPort = value;
    }

    public String toString() {
        return "Location server " + this.serverAddress + ":" + this.serverPort;
    }
}
