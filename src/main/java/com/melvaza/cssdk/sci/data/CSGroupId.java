/*
 * Packs a group identifier's four-byte gid, most significant byte first, followed by its SID
 * buffer, into one byte array, and bases equality and hashing on that array's contents.
 */
package com.melvaza.cssdk.sci.data;

import com.melvaza.sci.sci_group_id_s;

import java.util.Arrays;

/**
 * This class stores SCI Server specific identifier of the group
 */
@SuppressWarnings("restriction")
class CSGroupId {

	private byte[] groupID;

	public CSGroupId(sci_group_id_s s) {
		groupID = new byte[4 + s.win32.sidbuf.length];
		// For a gid of 0x0A0B0C0D, shift 0 stores 0x0D at index 3 and shift 24 stores 0x0A at
		// index 0.
		for (int i = 0; i < 4; i++) {
			// recover bytes in big-endian order
			groupID[3 - i] = (byte) (s.sol.gid >>> (i * 8));
		}
		for (int i = 0; i < s.win32.sidbuf.length; i++) {
			groupID[4 + i] = s.win32.sidbuf[i];
		}
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(groupID);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CSGroupId))
			return false;
		CSGroupId cs = (CSGroupId) obj;
		if (this == cs)
			return true;
		if (cs == null)
			return false;
		int len = groupID.length;
		if (len != cs.groupID.length)
			return false;
		for (int i = 0; i < len; i++) {
			if (groupID[i] != cs.groupID[i]) {
				return false;
			}
		}
		return true;
	}
}
