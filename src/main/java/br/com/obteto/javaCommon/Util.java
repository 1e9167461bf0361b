/*
 * Static helpers shared across the program, with no state kept between calls. They cover string
 * concatenation and fixed-width padding, date reformatting, null-like checks, hex dumps, accent
 * folding, character trimming, path suffixing, CRC32 checksums and buffered file copy or move.
 * mpad is built on lpad and rpad. copyFiles and moveFiles both route through copyMoveFiles, which
 * deletes the source only for a move.
 */
package br.com.obteto.javaCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Properties;
import java.util.zip.CRC32;

public class Util {
	/**
	 * Appends each argument in order; a null argument appears as the text "null".
	 */
	public static String string(Object... os) {
		StringBuilder s = new StringBuilder();

		for (Object o : os) {
			s.append(o);
		}

		return s.toString();
	}

	/**
	 * Any failure, including unparseable or null input, leaves the null result in place.
	 */
	public static String changeStringDateFormat(String strDate, SimpleDateFormat formatFrom, SimpleDateFormat formatTo) {
		String s = null;
		try {
			Date date = new Date(formatFrom.parse(strDate).getTime());
			s = formatTo.format(date);
		} catch (Throwable t) {
		}

		return s;
	}

	/**
	 * Returns null when strDate cannot be parsed with formatFrom.
	 */
	public static Date convertStringToDate(String strDate, SimpleDateFormat formatFrom) {
		Date date = null;
		try {
			date = new Date(formatFrom.parse(strDate).getTime());
		} catch (Throwable t) {
		}

		return date;
	}

	/**
	 * Each argument is followed by a newline, the last one included.
	 */
	public static String stringln(Object... os) {
		StringBuilder s = new StringBuilder();

		for (Object o : os) {
			s.append(o);
			s.append('\n');
		}

		return s.toString();
	}

	/**
	 * Pads on the left to exactly size chars, or keeps the first size chars when str is longer.
	 * "7","0",3 builds "000", cuts it to "00" and returns "007". A null or empty chr returns str
	 * unchanged.
	 */
	public static String lpad(String str, String chr, int size) {
		if (str == null) {
			str = "";
		}

		if (chr != null && !"".equals(chr) && str.length() != size) {
			if (str.length() > size) {
				str = (str.substring(0,size));
			} else {
				StringBuilder novo = new StringBuilder();
				for (int i = 0; i < ((size - str.length()) / chr.length() + 1); i++) {
					novo.append(chr);
				}
				StringBuilder novo1 = new StringBuilder(novo.substring(0, size - str.length()));
				novo1.append(str);
				str = novo1.toString();
			}
		}

		return str;
	}

	/**
	 * Right-hand counterpart of lpad: keeps str at the start and fills or cuts to size.
	 */
	public static String rpad(String str, String chr, int size) {
		if (str == null) {
			str = "";
		}

		if (chr != null && !"".equals(chr) && str.length() != size) {
			if (str.length() > size) {
				str = (str.substring(0,size));
			} else {
				StringBuilder novo = new StringBuilder(size);
				novo.append(str);
				// The loop builds one copy of chr more than needed so the substring below can cut
				// to the exact width: "x", "ab", 4 builds "xabab" and returns "xaba".
				for (int i = 0; i < (size - str.length()) / chr.length() + 1; i++) {
					novo.append(chr);
				}

				str = novo.substring(0, size);
			}
		}

		return str;
	}

	/**
	 * Centers str by left-padding to firstSize and then right-padding to size. "ab","*",6 gives
	 * firstSize 4, so "**ab" and then "**ab**". For "ab","*",5 firstSize is 3, giving "*ab**", so
	 * the odd char goes to the right.
	 */
	public static String mpad(String str, String chr, int size) {
		if (str == null) {
			str = "";
		}

		if (chr != null && !"".equals(chr) && str.length() != size) {
			if (str.length() > size) {
				str = (str.substring(0,size));
			} else {
				int oldSize = str.length();
				int incSize = chr.length();
				int firstSize = oldSize + (((size - oldSize) / incSize) / 2);

				str = rpad(lpad(str, chr, firstSize), chr, size).substring(0, size);
			}
		}

		return str;
	}

	/**
	 * The literal text "null" counts as null, along with null and the empty string.
	 */
	public static boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	public static String nvl(String str, String sbs) {
		return !isNull(str) ? str : sbs;
	}

	public static String nvl2(String str, String nnl, String nl) {
		return !isNull(str) ? nnl : nl;
	}

	/**
	 * Maps '\n' to '$' and '\r' to '<' so the text fits on one line.
	 */
	public static String replaceEndLine(String str) {
		return (str != null) ? str.replace('\n', '$').replace('\r', '<') : str;
	}

	public static String eliminarZbyte2Hex(byte b) {
		return eliminarZbyte2Hex((int) b);
	}

	/**
	 * Masking with 0xFF maps a negative byte such as -1 to "FF", and single digits get a leading
	 * zero: 10 gives "0A".
	 */
	public static String eliminarZbyte2Hex(int b) {
		String lst = Integer.toHexString(b & 0xFF).toUpperCase();

		if (lst.length() < 2) {
			lst = "0" + lst;
		}

		if (lst.length() < 2) {
			lst = "0" + lst;
		}

		return (lst);
	}

	/**
	 * Dumps the first tam bytes: {1,-1} with tam 2 gives "01 FF ". A tam above b.length throws.
	 */
	public static String eliminarZbyte2Hex(byte[] b, int tam) {
		String str = new String();
		for (int i = 0; i < tam; i++) {
			str += (eliminarZbyte2Hex(b[i]) + " ");
		}
		return (str);
	}

	public static int getIntProperties(Properties prop, String nome, int def) {
		try {
			// A missing key parses the default's own text, and a non-integer value leaves def
			// unchanged.
			def = Integer.parseInt(prop.getProperty(nome, new Integer(def).toString()));
		} catch (Exception e) {
		}

		return def;
	}

	/**
	 * Modifies the array in place and returns it; null becomes an empty array.
	 */
	public static char[] removeSpecialChars(char[] toAssert) {
		if (toAssert == null) {
			toAssert = new char[0];
		} else {
			int size = toAssert.length;

			for (int i = 0; i < size; i++) {
				// Printable ASCII from space to '~' is kept as is.
				if (' ' <= toAssert[i] && toAssert[i] <= '~') {
					continue;
				}

				switch (toAssert[i]) {
				case '\t':
				case '\n':
				case '\r':
					continue;

				case '¨':
					toAssert[i] = '?';
					break;

				case '\u00E0':
				case '\u00E1':
				case '\u00E2':
				case '\u00E3':
				case '\u00E4':
				case '\u0086':
				case '¦':
					toAssert[i] = 'a';
					break;

				case '\u00C0':
				case '\u00C1':
				case '\u00C2':
				case '\u00C3':
				case '\u00C4':
				case '\u008F':
					toAssert[i] = 'A';
					break;

				case '\u00e8':
				case '\u00e9':
				case '\u00ea':
				case '\u00eb':
					toAssert[i] = 'e';
					break;

				case '\u00c8':
				case '\u00c9':
				case '\u00ca':
				case '\u00cb':
					toAssert[i] = 'E';
					break;

				case '\u00ec':
				case '\u00ed':
				case '\u00ee':
				case '\u00ef':
					toAssert[i] = 'i';
					break;

				case '\u00cc':
				case '\u00cd':
				case '\u00ce':
				case '\u00cf':
					toAssert[i] = 'I';
					break;

				case '\u00f2':
				case '\u00f3':
				case '\u00f4':
				case '\u00f5':
				case '\u00f6':
				case '\u00a7':
					toAssert[i] = 'o';
					break;

				case '\u00d2':
				case '\u00d3':
				case '\u00d4':
				case '\u00d5':
				case '\u00d6':
					toAssert[i] = 'O';
					break;

				case '\u00f9':
				case '\u00fa':
				case '\u00fb':
				case '\u00fc':
					toAssert[i] = 'u';
					break;

				case '\u00d9':
				case '\u00da':
				case '\u00db':
				case '\u00dc':
					toAssert[i] = 'U';
					break;

				case '\u00c7':
					toAssert[i] = 'C';
					break;

				case '\u00e7':
					toAssert[i] = 'c';
					break;

				case '\u00f1':
					toAssert[i] = 'n';
					break;

				case '\u00d1':
					toAssert[i] = 'N';
					break;

				// Every char not listed above, such as other control or non-Latin chars, becomes
				// '*'.
				default:
					toAssert[i] = '*';

				}
			}
		}

		return toAssert;
	}

	/**
	 * Removes every leading and trailing c: "00120" with '0' gives "12". A null str throws.
	 */
	public static String trim(String str, char c) {
		return trimFront(trimBack(str, c), c);
	}

	public static String trimFront(String str, char c) {
		int len = str.length();
		int st = 0;
		    
		char[] val = str.toCharArray();

		while ((st < len) && (val[st] == c)) {
		    st++;
		}

		return ((st > 0) ? str.substring(st, len) : str);
	}

	public static String trimBack(String str, char c) {
		int len = str.length();
		    
		char[] val = str.toCharArray();

		while ((len > 0) && (val[len - 1] == c)) {
		    len--;
		}

		return ((len < str.length()) ? str.substring(0, len) : str);
	}

	/**
	 * Trims whitespace and appends the platform separator unless the path already ends in '/' or
	 * '\'. Null or blank input gives "".
	 */
	public static String assertPath(String n) {
		String path;

		if (n == null) {
			path = "";
		} else {
			path = n.trim();
			int tam = path.length();
			if (tam > 0) {
				if (!(path.charAt(tam - 1) == '/') && !(path.charAt(tam - 1) == '\\')) {
					path += File.separator;
				}
			}
		}

		return path;
	}

	/**
	 * The month index is zero-based: 0 gives "Janeiro" and 11 "Dezembro". Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getMonthName(int month) {
		String[] months = { "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
							"Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro" };

		return months[month];
	}


	/**
	 * Computes a CRC32 over the whole file in 4096-byte chunks, stopping when read returns -1.
	 */
	public static long createChecksum(File file) throws IOException {
		int bufferSize = 4096;
		InputStream in = new FileInputStream(file);
	    CRC32 checksum = new CRC32();
	    checksum.reset();
	    byte[] buffer = new byte[bufferSize];

	    while (true) {
	        int bytesRead = in.read(buffer);

	        if (bytesRead < 0) {
	            break;
	        }

	        checksum.update(buffer, 0, bytesRead);
	    }

	    in.close();

	    return checksum.getValue();
	}

	/**
	 * Overwrites outFile. If copying fails, the exception propagates after both streams are
	 * closed, and success stays false, so the source is not deleted. For a move, the result is the
	 * outcome of deleting the source.
	 */
	private static boolean copyMoveFiles(boolean move, String inFile, String outFile) throws Throwable {
		InputStream is = null;
	    OutputStream os = null;

	    boolean success = false;

	    try {
	        is = new FileInputStream(inFile);
	        os = new FileOutputStream(outFile);

	        // Reads until end of file, since a single read may return fewer bytes than asked for.
	        byte[] buffer = new byte[4096];
	        int bytesRead;
	        while ((bytesRead = is.read(buffer)) >= 0) {
	            os.write(buffer, 0, bytesRead);
	        }
	        success = true;
	    } finally {
	    	if (is != null) {
	    		is.close();
	    	}

	    	if (os != null) {
	    		os.close();
	    	}

	    	if (move && success) {
	    		success = new File(inFile).delete();
	    	}
	    }

	    return success;
	}

	public static boolean moveFiles(File inFile, File outFile) throws Throwable {
		return moveFiles(inFile.getAbsolutePath(), outFile.getAbsolutePath());
	}
	public static boolean moveFiles(String inFile, String outFile) throws Throwable {
		return copyMoveFiles(true, inFile, outFile);
	}

	public static boolean copyFiles(File inFile, File outFile) throws Throwable {
		return copyFiles(inFile.getAbsolutePath(), outFile.getAbsolutePath());
	}
	public static boolean copyFiles(String inFile, String outFile) throws Throwable {
		return copyMoveFiles(false, inFile, outFile);
	}

	/**
	 * posIni is 1-based: mid("abcdef",2,3) gives "bcd".
	 */
	public static String mid(String line, int posIni, int lengh) {
		int realPos = posIni-1;
		return line.substring(realPos, realPos+lengh);
	}

	/**
	 * Math.round rounds to the nearest value rather than cutting digits: 1.236 with 2 places
	 * scales to 123.6, rounds to 124 and returns 1.24.
	 */
	public static double truncateDecimal(double valor, int casasDecimais){
	    double set = Math.pow(10, casasDecimais);
	    return (double) (Math.round(valor * set)) / Math.pow(10, casasDecimais);
	}

	@SuppressWarnings("unchecked")
	public static void joinCollections(Collection original, Collection... toBeJoined) {
		for (Collection c: toBeJoined) {
			if (c != null && !c.isEmpty()) {
				original.addAll(c);
			}
		}
	}

	public static String arrayToString(String[] array) {
		StringBuilder sb = new StringBuilder("");

		for (int i = 0; i < array.length; i++) {
			// The check uses the builder's length, not the index, so {"", "b"} yields "b" with no
			// leading separator.
			if (sb.length() > 0) { // Separador antes de cada item, exceto o primeiro
				sb.append(";");
			}

			sb.append(array[i]);
		}

		return sb.toString();
	}
}
