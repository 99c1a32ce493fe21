package com.elvania.imenu4u.pos.printerapp.starprintsdk;

/**
 * Outcome codes for a printer communication attempt; callers compare against these constants
 * rather than ordinal values.
 */
public class PrinterCommunication {
	
    public enum Result {
		
    	Success,
    	
    	/**
    	 * ErrorUnknown: Unknown error
    	 */
    	ErrorUnknown,
    	
    	/**
    	 * ErrorOpenPort: Failed to open the communication port
    	 */
    	ErrorOpenPort,
    	
    	/**
    	 * ErrorBeginCheckedBlock: Failed to begin a checked block on the device.
    	 */
    	ErrorBeginCheckedBlock,
    	
    	/**
    	 * ErrorEndCheckedBlock: Failed to end a checked block on the device.
    	 */
    	ErrorEndCheckedBlock,
    	
    	/**
    	 * ErrorWritePort: Failed to write to the device
    	 */
    	ErrorWritePort,
    	
    	/**
    	 * ErrorReadPort: Failed to read from the device
    	 */
    	ErrorReadPort,
    	
    };
	
}
