package belrifen.decay;

//
//   String Writer to simplify the task of building strings with aligned columns 
//
/**
 * Instead of using the simple string concatenating function and predicting the length and positions of the information in 
 * different lines, this StringWriter aligns the columns of a message using the following steps:
 * 
 *  -- call StringWriter.reset() as an initialization;
 *  -- use the method StringWriter.write(String str, String...args) to write a string, in which
 *       "%" followed by an integer and "s" will be used as a column mark. This is to specify the column width,
 *         e.g. "%10s" will represent a 10-character width column.
 *      -- use "%s" to take this width equal to the exact string length of the corresponding argument
 *      
 *  For example:
 *      
 *        int i = 123;
 *        StringWriter.write("%10s%s", StringWriter.ltrim(" "+i), "abc");
 *        
 *  -- StringWriter.squeeze() will eliminate the extra white spaces using the following rule:
 *        the width of a column is reduced to the maximum string length from all the actual strings filling in that column.
 *  
 */



public class StringWriter {

	
	/**
	 * All state is static and shared by every caller, so one aligned message must be built through
	 * reset, write and squeeze before another starts.
	 */
	private static String s = "";
	private static int n = 0;
	private static String markers="~!@#$%^&*()";
	/**
	 * At most ten columns are tracked, one per marker character; write stops after the tenth
	 * column mark.
	 */
	private static int argLens[] = new int[10];  
	/**
	 * Maximum widths, cleared by reset so that each message is squeezed on its own widths.
	 */
	private static int maxStrLens[] = new int[10];

	
	public static void reset() { 
		s = "";
		n = 0; 
		argLens = new int[10];
		maxStrLens = new int[10];
	}
	
	
	public static void write(String text, String...args) {
		int i = text.indexOf("%");
		if (i<0) {
			s += text;
			return;
		}
		
		String temp = "";
		int count = 0;
		int end = -1;
		while(i >=0) {
			// The column mark ends at the first "s" after the "%"; if there is none, the rest of
			// the text is copied as it is.
			end = text.indexOf("s", i);
			if (end<0) { 
				temp += text; 
				text = "";
				break;
			}
			String formatStr = "";
			String nLS = text.substring(i+1, end);
			int nL = -1;
			try {
				nL = Integer.parseInt(nLS);
				formatStr = "%" + nLS + "s";
				argLens[count] = Math.abs(nL);
			} catch (Exception e) {
				// "%s" and "%-s" have no number, so the column width is the length of the argument
				// itself.
				if (nLS.isEmpty() || nLS.equals("-")) {
					formatStr = "%s";
					argLens[count] = count < args.length ? args[count].length() : 0;
				}
			}
			
			if (!formatStr.isEmpty()) {
				if (count < args.length) {
					// A "/" plus the column's marker character is placed before the padding of each
					// value (after a left-justified value) so squeeze can find it later.
					boolean isLeft = nLS.startsWith("-");
					String a = isLeft ? rtrim(args[count]) : ltrim(args[count]);
					maxStrLens[count] = Math.max(maxStrLens[count], a.length());
					String v = String.format(formatStr, args[count]);
					int k = isLeft ? a.length() : 0;
					temp +=  text.substring(0, i) + v.substring(0, k) + "/" + markers.charAt(count)  
						   + v.substring(k); 
					text = text.substring(end+1); 
				}
				else {
					temp += text.substring(0, i); 
					text = text.substring(end+1);
				}
			}
			else {
				// A "%...s" that is not a width, such as "%abc s", is copied literally but still
				// uses up a column slot.
				temp += text.substring(0, end+1);
				text = text.substring(end+1);
			}
			
			count += 1;
			if (count >=10) break;
			i = text.indexOf("%");
		}
		if (text.length()>0) temp += text;
		n = Math.max(count, n);
		
		s += temp;
	}
	
	
		
	public static String squeeze() { 
		for(int i=0; i<n; i++) {
			// Removes the marker plus the padding the column never needed. Example: width 10 with
			// a longest value of 3 strips the marker and 7 spaces.
			int ns = argLens[i] - maxStrLens[i];
			if (ns<0) ns=0;
			String pattern = "/" + markers.charAt(i) + repeat(" ", ns);
			// A marker whose padding differs from the pattern is not matched, so its "/x" stays in
			// the output.
			s = s.replace(pattern, "");
		}
			
		return s;
	}
	
	public String getString() { return s; }
	


	
	public static String ltrim(String s) {
	    if (s == null) return null;
	    return s.replaceAll("^\\s+", "");
	}

	public static String rtrim(String s) {
	    if (s == null) return null;
	    return s.replaceAll("\\s+$", "");
	}
	
	
	/**
	 * A negative or zero n gives an empty string.
	 */
	public static String repeat(String s, int n) {
		String out = "";
		try {
			for(int i=0; i<n; i++) out += s;
			return out;
		}
		catch (Exception e) {
			return null;
		}
	}
}
