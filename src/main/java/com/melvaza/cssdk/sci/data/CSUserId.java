package com.melvaza.cssdk.sci.data;

import com.melvaza.sci.sci_user_id_s;

import java.util.Arrays;

/**
 * This class is used to store SCI Server specific user identifier.
 */
@SuppressWarnings("restriction")
public class CSUserId {

	private byte[] userID;

	public CSUserId(sci_user_id_s s) {
		// Layout is the uid as four bytes, most significant first, followed by the sidbuf bytes.
		// For example, uid 0x0A0B0C0D becomes 0A 0B 0C 0D.
		userID = new byte[4 + s.win32.sidbuf.length];
		for (int i = 0; i < 4; i++) {
			// recover bytes in big-endian order
			userID[3 - i] = (byte) (s.sol.uid >>> (i * 8));
		}
		for (int i = 0; i < s.win32.sidbuf.length; i++) {
			userID[4 + i] = s.win32.sidbuf[i];
		}
	}

	/**
	 * Get byte array representation of user id.
	 * 
	 * @return Byte array representation of User Id.
	 */
	public byte[] getUserId() {
		// Returns the field itself, so writing to the array changes this id's equals and hashCode
		// results.
		return userID;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(userID);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CSUserId)) {
			return false;
		}
		CSUserId cs = (CSUserId) obj;
		if (this == cs) {
			return true;
		}
		if (cs == null) {
			return false;
		}
		int len = userID.length;
		if (len != cs.userID.length)
			return false;
		for (int i = 0; i < len; i++) {
			if (userID[i] != cs.userID[i]) {
				return false;
			}
		}
		return true;
	}
}
