/*
 * Static conversion helpers for the sci layer: decoding raw byte buffers into dates, booleans,
 * strings and ints, comparing user ids, suggesting unused edition names, packing 12-byte object
 * ids to and from hex text, building predicate terms, and removing "/." and "/.." segments from
 * version paths. Edition naming loops over candidates from sci_MakeUpNextName and probes each with
 * Sci.FindEditionByName until one is not found. Platform-dependent code (user id comparison and
 * objid hex order) reads flags from the CSSessionCache singleton, the only state the methods
 * share.
 */
package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_branch_s;
import com.melvaza.sci.sci_edition_s;
import com.melvaza.sci.sci_group_id_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_predicate_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_user_id_s;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class is a utility class which will provide general functions for data type conversions
 * etc.
 *
 */
public class SciHelper
{
	
	/**
	 * The same reference, including both null, is equal, and a single null is not. On the Windows
	 * platform flag the loop runs over id1's SID buffer length, so id2's buffer must be at least
	 * as long; otherwise only the Unix uid fields are compared.
	 */
	public static boolean UserIDIsEqual(sci_user_id_s id1, sci_user_id_s id2)
	{
		if(id1 == id2)
			return true;
		
		if(id1 == null || id2 == null)
			return false;
		
	    CSSessionCache sessionCache = CSSessionCache.getInstance();
	    
	    if(sessionCache.isTSWindowsOS()) {      
	    	for(int sidIndex = 0; sidIndex < id1.win32.sidbuf.length; sidIndex++) {
		       if(id1.win32.sidbuf[sidIndex ] != id2.win32.sidbuf[sidIndex ]){
		           return false;
		       }
		    }
	    }else {
	       if (id1.sol.uid == id2.sol.uid){
	           return true;
	       }
	       
	       else {
	           return false;
	       }
	    }

	    return true;
	}	

	/**
	 * Multiplies by 1000 in long arithmetic, since seconds is a long, so large counts do not wrap
	 * as int; for example 86400 gives 86,400,000 ms, one day after the epoch.
	 */
	public static Date getDateSinceUnixEpoch(long seconds)
	{
		// seconds to milliseconds
		long nanos = 1000 * seconds; 
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(nanos);
		return gc.getTime();
	}

	//Managing time from Bytes (seconds since the Unix epoch)
	public static Date getDateValue(byte[] bytes)
	{
		// ByteBuffer reads the first four bytes big-endian and throws BufferUnderflowException on
		// fewer; a negative count is replaced by its magnitude, so -60 and 60 both give one minute
		// past the epoch.
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		int unixSeconds = buffer.getInt();
		long seconds = unixSeconds > 0 ? unixSeconds : (0 - unixSeconds);
		return getDateSinceUnixEpoch(seconds);
	}

	public static boolean getBooleanValue(byte[] bytes)
	{
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		// Only the first byte counts, and Java bytes are signed, so 0x80 to 0xFF read as negative
		// and give false, as does zero.
		return buffer.get() > 0;  //If positive value -> then treat as True else treat as False
	}

	/**
	 * Decodes as UTF-8 up to the first zero byte or the array end, whichever comes first; for
	 * example {'a','b',0,'c'} gives "ab".
	 */
	public static String getStringValue(byte[] bytes)
	{
		byte[] newBytes = bytes;

		try
		{
			if(bytes != null)
			{
				// read up to the terminating zero byte
				ArrayList<Byte> bytesChar = new ArrayList<Byte>();
				for(int i=0;i < bytes.length && bytes[i]!=0;i++)
				{
					bytesChar.add(Byte.valueOf(bytes[i]));
				}
				newBytes = new byte[bytesChar.size()];
				for(int i=0; i < newBytes.length;i++)
				{
					newBytes[i]=bytesChar.get(i);
				}
			}
			// The catch branch decodes the whole array with the platform charset, without stopping
			// at the zero byte.
			return new String(newBytes, "UTF8");
		}catch(UnsupportedEncodingException ex)
		{
			return new String(bytes);
		}

	}

	/**
	 * Same big-endian four-byte read as getDateValue, returned as a magnitude, so bytes FF FF FF
	 * FE (-2) give 2.
	 */
	public static int getIntValue(byte[] bytes)
	{
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		int iValue= buffer.getInt();
		return iValue > 0 ? iValue : (0 - iValue);
	}

	/**
	 * Reads the branch's last edition for its name and sequence number, then tries up to 10
	 * candidate names and returns the first one Sci.FindEditionByName fails to find. Returns null
	 * for a null branch, a zero length limit or a HopiException while loading the last edition;
	 * CSException from name building propagates, and if every candidate exists the last next_name
	 * is returned.
	 */
	public static String SuggestNextEditionName(sci_hopi_s hopi,
			sci_session_s session,
			sci_objid_s objid,
			sci_branch_s branch,
			int editionname_max_len) throws CSException
	{
		String result=null;
		String prev_name=null;
		String next_name=null;
		long value;
		long prev_seqno;
		long seqno;
		int inc=0;
		boolean overflow=false;
		sci_edition_s edition = new sci_edition_s();
		int status=0;
		int retry=0;
		final int maxindex = 10;
		sci_objid_s edid = new sci_objid_s();


		if (branch == null || editionname_max_len == 0)
			return null;

		/*--------------------------------------------
		 *	We'll bind to the last edition in the branch, in order to
		 *	determine the next edition's name (i.e. in order to determine
		 *	the name of the last edition in the branch, name of which may
		 *	differ from the branch's name).
		 *-------------------------------------------*/
		try
		{
			// Fills edition with the branch's last edition; a HopiException here reaches the outer
			// catch and the method returns null.
			Sci.FindEditionByID(hopi, session, objid, branch.archive, branch.lastedition, edition);

			/*--------------------------------------------
			 *	Take base name from the last edition in the branch, and
			 *	SEQUENCE NUMBER from the (potential) NEW EDITION.
			 *-------------------------------------------*/
			prev_seqno = edition.sequenceno;
			prev_name = edition.name;
			seqno = prev_seqno + 1;

			/*--------------------------------------------
			 *	put the next edition's sequence number as its initial value.
			 *-------------------------------------------*/
			value = -seqno;
			// When the last edition has sequence number 0, the previous name is dropped so
			// sci_MakeUpNextName builds the ed_ form, e.g. value -1 gives "ed_0001".
			if (seqno == 1)
				prev_name=null;
			/*--------------------------------------------
			 *	max number of unique names we'll suggest.
			 *-------------------------------------------*/
			while(retry++ < maxindex)
			{
				/*--------------------------------------------
				 *	Make up the next name.
				 *-------------------------------------------*/
				next_name = sci_MakeUpNextName(prev_name, value, editionname_max_len, inc, overflow);
				// A negative value asks sci_MakeUpNextName to take the previous name's trailing
				// number plus one; after a name is made value becomes -(inc+1), which is -1
				// because inc stays 0.
				if (next_name != null)
				{
					value = -(inc+1);
				}
				else
				{
					next_name = sci_MakeUpNextName(prev_name, seqno, editionname_max_len, inc, overflow);
				}

				if (next_name != null)
				{
					/*--------------------------------------------
					 *	See what we have, stay with the suggested name if
					 *	no existing edition is found under the same name.
					 *-------------------------------------------*/
					status = 0;
					try
					{
						Sci.FindEditionByName(hopi, session, objid, branch.archive, branch.objid, next_name, edid);
					}catch(HopiException he)
					{
						// A HopiException with a nonzero id counts as "name not found", so the
						// candidate is free; a normal return means an edition with that name
						// already exists.
						status=he.getId();
					}

					if (status != 0)
					{
						/*--------------------------------------------
						 *	The name of the new edition being made
						 *	has NO duplicate of its own.
						 *-------------------------------------------*/
						result = next_name;
						return result;
					}
					// The taken name becomes the base for the next attempt, so trailing digits
					// keep rising, e.g. "v0009" leads to "v0010".
					prev_name = next_name;
				}

				/*-------------------------------------------
				 *	If we're numbering with SIGNED numbers
				 *	toggle the sign and iterate once more...
				 *-----------------------------------------*/
				if (value < 0 )
				{
					// The sign is flipped here; value is set again from seqno below.
					value = -value;
				}

				/*-------------------------------------------
				 *  Increment seqno
				 *-----------------------------------------*/
				seqno++;
				// Each retry resets value to the negated next sequence number, so the next attempt
				// again increments the previous name's trailing digits.
				value = -seqno;

			}
		}catch(HopiException he)
		{
			return null;
		}

		return next_name;
	}


	/**
	 * Null prev_name gives "ed_" plus the absolute value padded to four digits. An all-digit name
	 * is incremented, or replaced by a non-negative value, at its own width. Otherwise trailing
	 * digits plus one are zero-padded to their original width. The result must fit
	 * editionname_max_len or BUFTOOSMALL_ERR is thrown; seqno and overflow are not read.
	 */
	public static String sci_MakeUpNextName(String prev_name, long value, int editionname_max_len, long seqno, boolean overflow) throws CSException
	{
		String name = null;

		String next_name=null;
		int prefix_len=0;
		int nchar=0;
		int prev_mod=0;
		int prev_int_len=0;

		if (prev_name == null)
		{
			name = String.format("ed_%04d", value < 0 ? -value : value);
			return sci_WriteStringValue(name, editionname_max_len);
		}

		nchar = prev_name.length();
		prev_int_len = nchar;

		// An empty previous name is rejected with CSException.
		if(prev_int_len - 1 < 0)
			throw new CSException();
		/*--------------------------------------------
		 *	Retrieve the number at the end of string.
		 *-------------------------------------------*/

		int start = -1;
		// Scans backward for the last non-digit: for "rel12" start is 2, and it stays -1 when
		// every character is a digit.
		for(int i=prev_int_len - 1; i>=0; i--) {
			if(!Character.isDigit(prev_name.charAt(i))){
				start = i;
				break;
			}	
		}
		if( start == -1) {
			// the whole name is a number
			if (value < 0){
				value = Integer.parseInt(prev_name) + 1;
			}
			// The width is the old name's length, so "0099" with a negative value becomes "0100";
			// a longer number simply grows past that width.
			name = String.format("%0"+prev_int_len+"d",value);
			return sci_WriteStringValue(name, editionname_max_len);

		}

		// prefix_len runs through the last non-digit and prev_mod is the count of trailing digits;
		// with no trailing digits the width defaults to 4, and both are capped at 127.
		prefix_len = start+1;
		prev_mod = nchar - prefix_len;
		if (prev_mod <= 0)
			prev_mod = 4;
		else if (prev_mod > 127)
			prev_mod = 127;

		if(prefix_len > 127)
			prefix_len = 127;

		// With no trailing digits the sign of value is flipped, so "beta" with value -2 gives
		// "beta0002".
		if (prefix_len >= nchar)
		{
			value = -value;
		}
		else
		{
			// The given value is replaced by the trailing digits plus one, e.g. "rel12" gives 13
			// and, at width 2, "rel13".
			value = Integer.parseInt(prev_name.substring(start+1, nchar)) + (1);
		}

		next_name = prev_name.substring(0,prefix_len);
		String numberStr = String.format("%0"+prev_mod+"d", value);
		next_name = next_name + numberStr;
		name = sci_WriteStringValue(next_name, editionname_max_len);
		// A positive value passed for a name without trailing digits turns negative above and is
		// rejected here, after the length check.
		if (value < 0)
			throw new CSException();
		return name;

	}

	/**
	 * Returns name unchanged when its char length is within the limit, otherwise throws
	 * CSException with BUFTOOSMALL_ERR.
	 */
	public static String sci_WriteStringValue(String name, int editionname_max_len) throws CSException
	{
		if(name.length() <= editionname_max_len)
			return name;
		throw new CSException(CSErrorCodes.BUFTOOSMALL_ERR, null);
	}

	/**
	 * Packs each int big-endian into its own 4-byte block: val1 into bytes 0-3, val2 into 4-7 and
	 * val3 into 8-11, so val1 0x01020304 gives bytes 01 02 03 04. The new objid's value array must
	 * hold at least 12 bytes.
	 */
	public static sci_objid_s sci__ObjidSetVal(int val1, int val2, int val3) throws CSException
	{
		final int  ONEBYTEFF = 0xFF;
		sci_objid_s newOBJ=new sci_objid_s();
		for(int i=0; i < 4; i++)
		{
			newOBJ.value[3 - i] = (byte)(val1 & ONEBYTEFF);
			val1 = val1>>8;
		}
		for(int i=4; i < 8; i++)
		{
			newOBJ.value[11 - i] = (byte)(val2 & ONEBYTEFF);
			val2 = val2>>8;
		}
		for(int i=8; i < 12; i++)
		{
			newOBJ.value[19 - i] = (byte)(val3 & ONEBYTEFF);
			val3 = val3>>8;
		}
		return newOBJ;
	}

	/**
	 * Reassembles the big-endian int stored at bytes offset*4 to offset*4+3, the reverse of
	 * sci__ObjidSetVal; a null objid or an offset of 3 or more throws CSException.
	 */
	public static int sci__ObjidGetVal(sci_objid_s objid,int offset) throws CSException
	{
		int objidval = 0;

		if(objid == null)
			throw new CSException();
		if(offset >= 3)
			throw new CSException();	
		objidval += ((int)(objid.value[offset*4] & 0xFF)<<24);
		objidval += ((int)(objid.value[offset*4+1] & 0xFF)<<16);
		objidval += ((int)(objid.value[offset*4+2] & 0xFF)<<8);
		objidval += ((int)(objid.value[offset*4+3] & 0xFF));
		return objidval;
	}

	/**
	 * Splits a "0x"-style string into three 8-digit hex groups passed in order as val1 to val3.
	 * Long.parseLong followed by the int cast accepts groups above 0x7FFFFFFF, which
	 * Integer.parseInt would reject. Only the second character is checked for x or X.
	 */
	public static sci_objid_s sci_ReadObjidValue_Old(String result) throws CSException
	{
		if(result == null)
			throw new CSException(132, null);

		if(result.charAt(1) != 'x' && result.charAt(1) != 'X')
			throw new CSException(CSErrorCodes.INVAL_ERR, null);
		return sci__ObjidSetVal((int)Long.parseLong(result.substring(2,10),16), (int)Long.parseLong(result.substring(10,18),16), (int)Long.parseLong(result.substring(18,26),16));
	}

	/**
	 * Groups are emitted from offset 2 down to 0, so bytes 8-11 come first; a null objid gives 24
	 * zeros after "0x". The 26-character result must fit objid_max_len.
	 */
	public static String sci_WriteObjidValue_Old(sci_objid_s objid, int objid_max_len) throws CSException
	{
		String result = null;
		if(objid == null)
			result=String.format("0x%08x%08x%08x",0,0,0);

		else{
			int val1 = sci__ObjidGetVal(objid, 2);
			int val2 = sci__ObjidGetVal(objid, 1);
			int val3 = sci__ObjidGetVal(objid, 0);	
			result=String.format("0x%08x%08x%08x",val1,val2,val3);
		}		
		result = sci_WriteStringValue(result, objid_max_len);
		return result;
	}

	/**
	 * Requires a non-null session and a boolop of 9 or 10, otherwise throws HopiException(22);
	 * hopi is not read.
	 */
	public static sci_predicate_s sci_InitPredicate(sci_hopi_s hopi, sci_session_s session, int boolop)
			throws HopiException
	{
		sci_predicate_s pred = new sci_predicate_s();
		if(session == null)
			throw new HopiException(22);

		switch(boolop)
		{
		case 9:
		case 10:
			break;
		default:
			throw new HopiException(22);
		}
		pred.boolop = boolop;
		return pred;
	}

	/**
	 * optype must be 4, 1 or 12 (else 905) and opid must index pred.opids. opids[opid] is set
	 * before the switch, so an in-range opid outside 1-16 is still marked before 22 is thrown.
	 * Fields 3, 8, 10 and 11 unbox with intValue, so a null value there throws
	 * NullPointerException, and a wrong type throws ClassCastException.
	 */
	public static void sci_AddPredicateTerm(sci_hopi_s hopi, sci_session_s session, sci_predicate_s pred, int opid, int optype, Object value) throws HopiException
	{
		if(session == null)
			throw new HopiException(22);
		if(pred == null)
			throw new HopiException(22);
		switch(optype)
		{
		case 4:
		case 1:
		case 12:
			break;
		default:
			throw new HopiException(905);
		}
		if(opid < 0 || opid >= pred.opids.length)
			throw new HopiException(22);
		pred.opids[opid] = optype;

		switch(opid)
		{
		case 1:
			pred.cid =(Integer) value;
			break;
		case 2:
			if(value != null)
				Sci.ObjidAssign(pred.objid, (sci_objid_s) value);
			break;
		case 3:
			pred.crdate = ((Integer)value).intValue();
			break;
		case 4:
			pred.creator = (sci_user_id_s) value;
			break;
		case 5:
			pred.owner = (sci_user_id_s) value;
			break;
		case 6:
			pred.user = (sci_user_id_s) value;
			break;
		case 7:
			if(value != null)
				pred.name= (String) value;
			break;
		case 8:
			pred.moddate = ((Integer)value).intValue();
			break;
		case 9:
			pred.modified =(Integer) value;
			break;
		case 10:
			pred.sequenceno = ((Integer)value).intValue();
			break;
		case 11:
			pred.size= ((Integer)value).intValue();
			break;
		case 12:
			pred.istagged = (Integer) value;
			break;
		case 13:
			if(value != null)
				Sci.ObjidAssign(pred.workarea, (sci_objid_s) value);
			break;
		case 14:
			pred.editstate = (Integer) value;
			break;
		case 15:
			// With optype 12 the value goes into pred.user, overwriting anything stored under opid
			// 6; other optypes store a group id.
			if(optype == 12)
				pred.user = (sci_user_id_s) value;
			else pred.group = (sci_group_id_s) value;
			break;
		case 16:
			pred.isdirectory = (Integer) value;
			break;	
		default:
			throw new HopiException(22);
		}
	}

	/**
	 * Returns 0 for any input; pred itself is not modified.
	 */
	public static int sci_CleanupPredicate(sci_hopi_s hopi, sci_session_s session, sci_predicate_s pred)
	{
		sci_predicate_s ppred = null;

		if (pred != null)
		{
			ppred = new sci_predicate_s();
		}
		return 0;
	}

	/**
	 * Prints the hex strings of two sample 12-byte ids and parses each back, discarding the bytes;
	 * both helpers read the CSSessionCache platform flag.
	 */
	public static void main(String args[])
	{
		byte [] value ={0x00,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x8,0x09,0x0A,0x0B};
		byte [] value1 ={(byte)0x7C,(byte)0x7D,(byte)0x7E,(byte)0x7F,(byte)0xFF,(byte)0xFE,(byte)0xFD,(byte)0xFC,(byte)0xFB,(byte)0xFA,(byte)0xF9,(byte)0xF8};
		String result=getStringFromBytes("0x", value);
		System.out.println("Simple String is : "+result);

		getBytesFromString(result);
		System.out.println("----------------------------------");

		result = getStringFromBytes("0X", value1);
		System.out.println("Difficult String is : "+result);
		getBytesFromString(result);

	}

	/**
	 * Parses a 26-character "0x" string into 12 bytes. On x86 the pair at index j goes to byte
	 * (26-j)/2-1, so the first pair after the prefix lands in byte 11 and the last in byte 0, a
	 * full reversal.
	 */
	private static byte[] getBytesFromString(String str1)
	{
		byte[] retValue=new byte[12];
		//0x00 01 02 03 04 05 06 07 08 09 0A 0B
		if(CSSessionCache.getInstance().isTSOnX86Platform() )
		{
			for(int j=2; j<str1.length();j =j+2)
			{
				int temp = Integer.parseInt(str1.substring(j, j+2), 16);
				int pos=   (26-j)/2 - 1 ;
				retValue[pos]=(byte)temp;
			}
		}else
		{
			// Otherwise each 8-digit group is copied in order into a 4-byte block, with the blocks
			// reversed: i=2 fills bytes 8-11, i=10 bytes 4-7 and i=18 bytes 0-3.
			for(int i=2; i<str1.length();i =i+8)
			{
				int b4 = Integer.parseInt(str1.substring(i+0, i+2), 16);
				int b3 = Integer.parseInt(str1.substring(i+2, i+4), 16);
				int b2 = Integer.parseInt(str1.substring(i+4, i+6), 16);
				int b1 = Integer.parseInt(str1.substring(i+6, i+8), 16);
				int pos=   (16-(i-2))/2 ;
				retValue[pos+0]=(byte)b4;
				retValue[pos+1]=(byte)b3;
				retValue[pos+2]=(byte)b2;
				retValue[pos+3]=(byte)b1;
			}
		}
		return retValue;
	}

	/**
	 * Walks from the end in steps of four, so the length must be a multiple of four. On x86 the
	 * bytes come out fully reversed, so 00..0B gives "0x0b0a09...00"; otherwise blocks run last to
	 * first but keep their inner order, giving "0x08090a0b0405060700010203".
	 */
	private static String getStringFromBytes(String prefix, byte[] value)
	{
		StringBuffer str=new StringBuffer();
		str.append(prefix);
		if(CSSessionCache.getInstance().isTSOnX86Platform() ){
			for(int i=value.length-1; i>=0 ;i=i-4)
			{
				str.append(getTwoCharsByte(value[i]));
				str.append(getTwoCharsByte(value[i-1]));
				str.append(getTwoCharsByte(value[i-2]));
				str.append(getTwoCharsByte(value[i-3]));
			}
		}else
		{
			for(int i=value.length-1; i>=0 ;i=i-4)
			{
				str.append(getTwoCharsByte(value[i-3]));
				str.append(getTwoCharsByte(value[i-2]));
				str.append(getTwoCharsByte(value[i-1]));
				str.append(getTwoCharsByte(value[i-0]));
			}
		}

		return str.toString();
	}

	/**
	 * Masking with 0x0F after the shift handles negative bytes, so (byte)0xF8 gives "f8".
	 */
	private static String getTwoCharsByte(byte value)
	{
		String lookup = "0123456789abcdef";
		StringBuffer valStr=new StringBuffer();
		int i0 = (value >> 4) & 0x0F;
		valStr.append(lookup.charAt(i0));
		i0 = value & 0x0F;
		valStr.append(lookup.charAt(i0));
		return valStr.toString();
	}

	/**
	 * Uses the same platform order as sci_WriteObjidValue, so a 12-byte id written and read on one
	 * platform comes back unchanged.
	 */
	public static sci_objid_s sci_ReadObjidValue(String objidvalue) throws CSException
	{
		sci_objid_s objid = new sci_objid_s();
		objid.value = getBytesFromString(objidvalue);
		return objid;
	}

	/**
	 * A 12-byte id gives 26 characters, which must fit objidmax or BUFTOOSMALL_ERR is thrown.
	 */
	public static String sci_WriteObjidValue(sci_objid_s objid, int objidmax) throws CSException
	{
		String result = getStringFromBytes("0x", objid.value);
		if(result.length() <= objidmax)
			return result;
		throw new CSException(CSErrorCodes.BUFTOOSMALL_ERR, null);
	}


	/**
	 * Zeroes every byte in place and keeps the same array.
	 */
	public static void sci_ObjidSetNil(sci_objid_s value)
	{
		for(int i=0; i<value.value.length; i++)
			value.value[i]=0;
	}

	/**
	 * Maps 1 to 1, 2 to 3 and 8 to 2, and passes every other status through; the -1 start value is
	 * overwritten on every path.
	 */
	public static int convertSciStatus(int status) {
		int csapiStatus = -1;
		switch(status) {
		case 1: 
			csapiStatus = 1;
			break;

		case 2:
			csapiStatus = 3;
			break;

		case 8:
			csapiStatus = 2;
			break;

		default:
			csapiStatus = status;
			break;
		}
		return csapiStatus;
	}

	/**
	 * Repeatedly removes a "/." segment, and a "/.." segment together with the segment before it; a
	 * name that only begins with a dot, such as ".hidden", is kept. For example, "/a/./b/../c" becomes
	 * "/a/b/../c" and then "/a/c". It stops when nothing is left to fix or
	 * the path is 2 characters or shorter.
	 */
	public static String Sci_FixVersionPath(String apath)
	{
		int path_len = apath.length();
		int index = 0;

		// Each pass removes at least two characters, so the length strictly shrinks and the loop
		// ends.
		while(path_len > "/.".length())
		{
			index = indexOfSegment(apath, "/.");
			int slashDotdotIndex = indexOfSegment(apath, "/..");
			if( index < 0 && slashDotdotIndex < 0 )
				break;

			// "/.." is handled only when it comes before the first "/." segment, so earlier "/."
			// segments are removed first.
			if( slashDotdotIndex >= 0 && (index < 0 || slashDotdotIndex < index) )
			{
				apath = fixSlashDotDot(apath);
			} else
			{
				apath = fixSlashDot(apath);
			}

			path_len = apath.length();

		}
		return apath;
	}


	/**
	 * In "/a/b/../c" subPath is "/a/b" and its last slash is at 2, so the result is "/a" plus
	 * "/c". For "/../x" subPath is empty, so only "/.." is cut, giving "/x".
	 */
	private static String fixSlashDotDot(String apath ) {
		String subPath = apath.substring(0,indexOfSegment(apath, "/.."));
		int partIndex=subPath.lastIndexOf("/");
		if(partIndex >= 0) {
			String part1 = apath.substring(0,partIndex);
			String part2 = apath.substring(subPath.length()+"/..".length(),apath.length());
			apath = part1+part2;
		} else {
			// no parent segment to drop, remove the "/.." itself
			apath = apath.substring(subPath.length()+"/..".length());
		}
		return apath;
	}

	/**
	 * Cuts the first whole "/." segment, so "/a/./b" becomes "/a/b".
	 */
	private static String fixSlashDot(String apath ) {
		int destIndex = indexOfSegment(apath, "/.");
		String part1 = apath.substring(0,destIndex);
		String part2 = apath.substring(destIndex+"/.".length());		
		apath=part1+part2;
		return apath;
	}

	/** Index of the first "/." or "/.." that is a whole segment, ending at a '/' or the path's end. */
	private static int indexOfSegment(String apath, String segment) {
		int index = apath.indexOf(segment);
		// A match followed by any character other than '/' is skipped, so "/.hidden" is kept and a
		// "/." search passes over "/.." because the next character there is '.'.
		while( index >= 0 && index+segment.length() < apath.length() && apath.charAt(index+segment.length()) != '/' )
			index = apath.indexOf(segment, index+1);
		return index;
	}

}
