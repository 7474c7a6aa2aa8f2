/*
 * Device status codes with lookups by integer and helpers that set or clear the 0x100 bit on a raw
 * code.
 */
package com.garleno.gateway.manager.device;

public enum DeviceStatus {
    OK(0),
	INACTIVE_DECOMISSIONED(1),
    INACTIVE_SILENT(2),
    @Deprecated
    INACTIVE_TEMP_OUT(3),
    INACTIVE_INACCESSIBLE(4),
    UNKNOWN(255);
    
    private final int code;
    
	private DeviceStatus(int code) {
		this.code = code;
	}
    
	public int getCode() {
		return code;
	}
	
	/**
	 * Sets bit 0x100, e.g. 2 becomes 258.
	 */
	public static int addBit(int code) {
		return (code | 0x100);
	}
	
	/**
	 * For 258 the XOR gives back 2; codes below 256 are returned unchanged.
	 */
	public static int removeBit(int code) {
		if (code >= 0x100) {
			return (code ^ 0x100);
		}
		return code;
	}
	
	public static boolean containsCode(int code) {
		DeviceStatus[] values = DeviceStatus.values();
		for (DeviceStatus status : values) {
			if (status.getCode() == code) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear scan that returns null when nothing matches, e.g. 258 before removeBit is applied;
	 * containsCode is the boolean form of the same scan.
	 */
	public static DeviceStatus getByCode(int code) {		
		for (DeviceStatus device : DeviceStatus.values()) {
			if (device.code == code)
				return device;
		}
		return null;		
	}
	
}
