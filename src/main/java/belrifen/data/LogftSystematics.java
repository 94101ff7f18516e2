/*
 * Loads a fixed-column table of logft categories from a classpath resource when the class is
 * initialized, storing every row in one shared static list. It also keeps direct references to
 * particular categories in static fields, chosen by name prefix, DJ value and one extra ODDA or Z
 * criterion. After reading, it builds two merged categories, allowed and first-forbidden
 * nonunique, by combining the ranges of their DJ=0 and DJ=1 entries. The findPossibleCategories
 * overloads match a logft value, optionally widened by uncertainties, against category ranges. The
 * criteria-aware overload first narrows the list with findCategoriesByCriteria and then prunes
 * first-forbidden subcategories.
 */
package belrifen.data;

import tordevia.nds.util.Str;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class LogftSystematics {
	
	/**
	 * Filled in file order by loadCategoryFile, and read by every query. If it stays empty, the
	 * default queries return empty results.
	 */
	public static Vector<LogftCategory> allCategoriesV = new Vector<LogftCategory>();
			
	public static LogftCategory allowed = null;
	public static LogftCategory allowed0 = null;
	public static LogftCategory allowed1 = null;
	
	public static LogftCategory allowed0OddA = null;
	public static LogftCategory allowed0EvenA = null;
	public static LogftCategory allowed1OddA = null;
	public static LogftCategory allowed1EvenA = null;
	
	public static LogftCategory firstForbiddenNonunique = null;
	public static LogftCategory firstForbiddenNonunique0 = null;
	public static LogftCategory firstForbiddenNonunique1 = null;

	public static LogftCategory firstForbiddenNonunique0OddA = null;
	public static LogftCategory firstForbiddenNonunique0EvenA = null;
	public static LogftCategory firstForbiddenNonunique1OddA = null;
	public static LogftCategory firstForbiddenNonunique1EvenA = null;
	
	public static LogftCategory firstForbiddenNonunique0BelowZ80 = null;
	public static LogftCategory firstForbiddenNonunique0AboveZ80 = null;
	public static LogftCategory firstForbiddenNonunique1BelowZ80 = null;
	public static LogftCategory firstForbiddenNonunique1AboveZ80 = null;
	
	public static LogftCategory firstForbiddenUnique = null;
	public static LogftCategory secondForbiddenUnique = null;
	public static LogftCategory secondForbiddenNonunique = null;
	public static LogftCategory superAllowed = null;
	public static LogftCategory isospinForbidden = null;
	public static LogftCategory GamowTeller = null;
	
	/**
	 * Holds every accepted line, padded to 150 characters, and print returns it as is. Calling
	 * loadCategoryFile again appends to it without clearing.
	 */
	private static String text = "";
	
	static {
		// The size guard runs the load only while nothing has been added. If the resource is
		// missing, the list stays empty and every named field stays null.
		if(allCategoriesV.size() == 0) loadCategoryFile();
	}
	
	public static void loadCategoryFile() {
		String filename = "logft_categories.txt";
		try {
			InputStream is = LogftSystematics.class.getClassLoader().getResourceAsStream(filename);
			if(is == null) { 
				System.out.println("Warning: logft category file: " + filename + " not found.");
				return;
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String name="", DJS="", DP="", oddAS="", DTS="", ZS="", numS="",minS="",maxS="",prevName="";
			while(true) {
				String line = br.readLine();
				if(line == null) break;
				// Lines shorter than 10 characters and the header row that starts with NAME are
				// skipped before any parsing.
				if(line.length() < 10 || line.trim().toUpperCase().startsWith("NAME")) continue;
				// Padding keeps every fixed substring within bounds for short lines. The max
				// column takes everything after column 125.
				line = String.format("%-150s", line);
				text += line + "\n";	
				try {
					name = line.substring(0,30).trim();
					DJS = line.substring(30,40).trim();
					DP = line.substring(40,50).trim();
					oddAS = line.substring(50,60).trim();
					DTS = line.substring(60,66).trim();
					ZS = line.substring(66,75).trim();
					numS = line.substring(75,85).trim();
					// Columns 86-110 are not used.
					minS = line.substring(110,125).trim();
					maxS = line.substring(125).trim();
					
					name = name.toUpperCase();
					// A blank name column continues the previous row's name, so one category name
					// can cover several rows, each with its own DJ and range.
					if(name.isEmpty() && !prevName.isEmpty()) name = prevName;
					
					LogftCategory lc = new LogftCategory();
					lc.name = name;
					// A blank or non-numeric DJ column makes parseInt throw. The catch below
					// prints the exception and drops the row, and its name still becomes prevName.
					lc.criteriaMap.put("DJ", ""+Integer.parseInt(DJS));
					// A DP other than YES or NO drops the row before it is stored. Its name is
					// still kept for any continuation rows that follow.
					if(!DP.equalsIgnoreCase("YES") && !DP.equalsIgnoreCase("NO")) { prevName = name; continue; }
					lc.criteriaMap.put("DP", DP);
					oddAS = oddAS.toUpperCase();
					if(oddAS.equals("YES")) lc.criteriaMap.put("ODDA", "YES");
					else if(oddAS.equals("NO")) lc.criteriaMap.put("ODDA", "NO");
					if(DTS.equals("0")) lc.criteriaMap.put("DT", "0");
					if(!ZS.isEmpty() && (ZS.startsWith(">") || ZS.startsWith("<"))) lc.criteriaMap.put("Z", ZS);
					if(Str.isInteger(numS)) lc.num = Integer.parseInt(numS);
					// If min or max fails to parse, the exception comes before add, so the row
					// never reaches allCategoriesV.
					lc.min = Double.parseDouble(minS);
					lc.max = Double.parseDouble(maxS);
					// These are defaults; the SUPER, ALLOW, FIRST and SECOND branches below may
					// overwrite them.
					lc.isAllowed = false;
					lc.isUnique = false;
					allCategoriesV.add(lc);

					// Prefixes are tested in the order SUPER, ISO, GAM, ALLOW, FIRST, SECOND. A
					// row matching none is still listed but gets no named field. If two rows reach
					// the same field, the later row wins.
					if(name.startsWith("SUPER")) {
						superAllowed = lc;
						lc.isAllowed = true;
						lc.nunique = 0;
						lc.nforbidden = 0;
					}
					else if(name.startsWith("ISO")) {
						isospinForbidden = lc;
					}
					else if(name.startsWith("GAM")) {
						GamowTeller = lc;
					}
					else if(name.startsWith("ALLOW")) {
						lc.isAllowed = true;
						lc.nunique = 0;
						lc.nforbidden = 0;
						// A criteria map of size 2 holds only DJ and DP. Size 3 adds exactly one
						// of ODDA, DT or Z, and only ODDA is used here to pick a field.
						if(lc.criteriaMap.keySet().size() == 2) {
							if(DJS.equals("0")) allowed0 = lc;
							else if(DJS.equals("1")) allowed1 = lc;	
						}
						else if(lc.criteriaMap.keySet().size() == 3) {
							if(DJS.equals("0")) { 
								if(oddAS.equals("YES")) allowed0OddA = lc;
								else if(oddAS.equals("NO")) allowed0EvenA = lc;
							}
							else if(DJS.equals("1")) {
								if(oddAS.equals("YES")) allowed1OddA = lc;
								else if(oddAS.equals("NO")) allowed1EvenA = lc;
							}
						}
					}
					else if(name.startsWith("FIRST")) {
						lc.nforbidden = 1;
						if(lc.criteriaMap.keySet().size() == 2) {  // only DJ and DP criteria
							if(DJS.equals("0")) firstForbiddenNonunique0 = lc;
							else if(DJS.equals("1")) firstForbiddenNonunique1 = lc;
							else if(DJS.equals("2")) {
								// A DJ=2 first-forbidden row with no extra criterion becomes the
								// unique first-forbidden category, with nunique 1.
								lc.isUnique = true;
								lc.nunique = 1;
								firstForbiddenUnique = lc;
							}
						}
						else if(lc.criteriaMap.keySet().size() == 3) {  // one extra criterion: ODDA or Z
							// With size 3 only one extra criterion is present, so either an ODDA
							// value or a Z sign decides the field.
							if(DJS.equals("0")) {
								if(oddAS.equals("YES")) firstForbiddenNonunique0OddA = lc;
								else if(oddAS.equals("NO")) firstForbiddenNonunique0EvenA = lc;
								else if(ZS.startsWith("<")) firstForbiddenNonunique0BelowZ80 = lc;
								else if(ZS.startsWith(">")) firstForbiddenNonunique0AboveZ80 = lc;
							}
							else if(DJS.equals("1")) {
								if(oddAS.equals("YES")) firstForbiddenNonunique1OddA = lc;
								else if(oddAS.equals("NO")) firstForbiddenNonunique1EvenA = lc;
								else if(ZS.startsWith("<")) firstForbiddenNonunique1BelowZ80 = lc;
								else if(ZS.startsWith(">")) firstForbiddenNonunique1AboveZ80 = lc;
							}
						}
					}
					else if(name.startsWith("SECOND")) {
						lc.nforbidden = 2;
						// DJ 2 gives the nonunique entry and DJ 3 the unique one with nunique 2.
						// Any other DJ keeps only nforbidden 2.
						if(DJS.equals("2")) secondForbiddenNonunique = lc;
						else if(DJS.equals("3")) {
							lc.isUnique = true;
							lc.nunique = 2;
							secondForbiddenUnique = lc;
						}
					
					}
					
				}
				catch(Exception e) {
					e.printStackTrace();
				}				
				// Runs after both successful and failed parses, so a following blank-name row
				// continues this name.
				prevName = name;
			}
			br.close();
			
			// create "allowed" category
			if(allowed0 != null && allowed1 != null) {
				// For example, allowed0 spanning 4.0 to 6.0 and allowed1 spanning 4.5 to 6.5 give
				// a merged range of 4.0 to 6.5. Every other field comes from allowed0's clone. The
				// merged category is not added to allCategoriesV.
				double min = allowed0.min;
				double max = allowed0.max;
				if(allowed1.min < min) min = allowed1.min;
				if(allowed1.max > max) max = allowed1.max;
				allowed = allowed0.clone();
				allowed.min = min;
				allowed.max = max;
			}
			
			// create "first-forbidden nonunique" category
			if(firstForbiddenNonunique0 != null && firstForbiddenNonunique1 != null) {
				// Same merge as for allowed, applied to the DJ=0 and DJ=1 first-forbidden
				// nonunique entries.
				double min = firstForbiddenNonunique0.min;
				double max = firstForbiddenNonunique0.max;
				if(firstForbiddenNonunique1.min < min) min = firstForbiddenNonunique1.min;
				if(firstForbiddenNonunique1.max > max) max = firstForbiddenNonunique1.max;
				firstForbiddenNonunique = firstForbiddenNonunique0.clone();
				firstForbiddenNonunique.min = min;
				firstForbiddenNonunique.max = max;
			}

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static String print() {
		return text;
	}
	
	/**
	 * Writes one line per loaded category, giving its name, DJ, DP, Z label and logft range.
	 * Returns an empty string when nothing was loaded.
	 */
	public static String printLogftSystematics(String indent) {
		StringBuilder temp = new StringBuilder();
		if(allCategoriesV.size() > 0) {
			temp.append(indent + "Systematics of logft values (2023TU02):\n");

			for(LogftCategory lc : allCategoriesV) {
				String ZS = "";
				// The Z column shows a value only when the category reports a Z label.
				if(lc.ZLabel().length() > 0) ZS="Z" + lc.ZLabel();
				temp.append(indent + String.format(" %30s DJ=%-2d DPI=%-4s %-6s logft=%-6.2f to %-6.2f\n",
								lc.name(), lc.DJ(), lc.DP(), ZS, lc.min(),lc.max()));
			}
		}
		return temp.toString();
	}
	
	/**
	 * Overloads without a list search allCategoriesV with checkAll false. That checks only
	 * categories with DJ and DP alone, or with DT equal to 0. Overloads given a list check every
	 * category in it.
	 */
	public static Vector<LogftCategory> findPossibleCategories(double logft, double dlogft) {
		return findPossibleCategories(logft, dlogft, allCategoriesV, false);
	}
	
	public static Vector<LogftCategory> findPossibleCategories(double logft, double dlogftU, double dlogftL) {
		return findPossibleCategories(logft, dlogftU, dlogftL, allCategoriesV, false);
	}
	
	public static Vector<LogftCategory> findPossibleCategories(double logft, double dlogft, Vector<LogftCategory> categoriesV) {
		return findPossibleCategories(logft, dlogft, categoriesV, true);
	}
	
	public static Vector<LogftCategory> findPossibleCategories(double logft, double dlogftU, double dlogftL, Vector<LogftCategory> categoriesV) {
		return findPossibleCategories(logft, dlogftU, dlogftL, categoriesV, true);
	}
	
	private static Vector<LogftCategory> findPossibleCategories(double logft, double dlogft, Vector<LogftCategory> categoriesV, boolean checkAll) {
		return findPossibleCategories(logft, dlogft, dlogft, categoriesV, checkAll);
	}
	private static Vector<LogftCategory> findPossibleCategories(double logft, double dlogftU, double dlogftL, Vector<LogftCategory> categoriesV, boolean checkAll) {
		Vector<LogftCategory> out = new Vector<LogftCategory>();
		try {
			// A non-positive logft returns an empty vector. Negative uncertainties are treated as
			// zero.
			if(logft <= 0) return out;
			if(dlogftL < 0) dlogftL = 0;
			if(dlogftU < 0) dlogftU = 0;
			// The interval is widened by 0.001 on each side, and only its two endpoints are tested
			// against the categories. For example, logft 5.0 with dlogft 0.2 tests 4.799 and
			// 5.201.
			double min = logft - dlogftL - 0.001;
			double max = logft + dlogftU + 0.001;
			if(min < 0) min = 0;
			
			double[] temp = null;
			if(max > min) { temp = new double[] {min, max}; }
			else temp = new double[] {min}; 
			
			for(int i=0; i<temp.length; i++) {
				double x = temp[i];
				Vector<LogftCategory> tempOut = findPossibleCategories(x, categoriesV, checkAll);
				for(LogftCategory lc : tempOut) 
					if(!out.contains(lc)) out.add(lc);
			}
		}
		catch(Exception e) { }
		return out;
		
		
	}

	public static Vector<LogftCategory> findPossibleCategories(double logft) {
		return findPossibleCategories(logft, allCategoriesV, false);
	}
	
	public static Vector<LogftCategory> findPossibleCategories(double logft, Vector<LogftCategory> categoriesV) {
		return findPossibleCategories(logft, categoriesV, true);
	}
	
	private static Vector<LogftCategory> findPossibleCategories(double logft, Vector<LogftCategory> categoriesV, boolean checkAll) {
		Vector<LogftCategory> out = new Vector<LogftCategory>();
		try {
			if(logft <= 0) return out;
			
			for(LogftCategory lc : categoriesV) {
				if(checkAll || lc.criteriaMap.size() == 2 || lc.DT() == 0) {
					// if not checking all categories, check only those with no criteria but DJ and DP, or with DT=0
					if(lc.isIn(logft)) {
						out.add(lc);
					}
				}
			}
			
		}
		catch(Exception e) { }
		return out;
	}
	
	// passing only DJS, DP, A, Z -- reduce number of categories
	public static Vector<LogftCategory> findPossibleCategories(double logft, double dlogft, String DJS, String DP, int A, int Z) {
		Vector<LogftCategory> out = new Vector<LogftCategory>();
		try {
			if(logft <= 0) return out;
			// Criteria narrow the candidates first. The range test then runs over all of them with
			// checkAll true.
			Vector<LogftCategory> tempCategoriesV = findCategoriesByCriteria(DJS, DP, A, Z);
			if(tempCategoriesV.size() == 0) return out;
			out = findPossibleCategories(logft, dlogft, tempCategoriesV, true);

			boolean goodOddA0 = true, goodEvenA0 = true, goodSmallZ0 = true, goodLargeZ0 = true;
			boolean goodOddA1 = true, goodEvenA1 = true, goodSmallZ1 = true, goodLargeZ1 = true;
			// Each flag records whether a first-forbidden subcategory survived the range test. A
			// field that was never loaded gives false.
			goodOddA0 = out.contains(firstForbiddenNonunique0OddA);
			goodEvenA0 = out.contains(firstForbiddenNonunique0EvenA);
			goodSmallZ0 = out.contains(firstForbiddenNonunique0BelowZ80);
			goodLargeZ0 = out.contains(firstForbiddenNonunique0AboveZ80);
			goodOddA1 = out.contains(firstForbiddenNonunique1OddA);
			goodEvenA1 = out.contains(firstForbiddenNonunique1EvenA);
			goodSmallZ1 = out.contains(firstForbiddenNonunique1BelowZ80);
			goodLargeZ1 = out.contains(firstForbiddenNonunique1AboveZ80);			
			
			// For each of DJ 0 and 1, if neither the odd-A nor the even-A subcategory matched, the
			// Z subcategories are removed as well. Otherwise, if neither Z subcategory matched,
			// the A subcategories are removed. For example, a match on DJ=0 below-Z80 alone leaves
			// no DJ=0 subcategory.
			if(!goodOddA0 && !goodEvenA0) {
				out.remove(firstForbiddenNonunique0AboveZ80);
				out.remove(firstForbiddenNonunique0BelowZ80);
			}
			else if(!goodSmallZ0 && !goodLargeZ0) {
				out.remove(firstForbiddenNonunique0OddA);
				out.remove(firstForbiddenNonunique0EvenA);
			}
			if(!goodOddA1 && !goodEvenA1) {
				out.remove(firstForbiddenNonunique1AboveZ80);
				out.remove(firstForbiddenNonunique1BelowZ80);
			}
			else if(!goodSmallZ1 && !goodLargeZ1) {
				out.remove(firstForbiddenNonunique1OddA);
				out.remove(firstForbiddenNonunique1EvenA);
			}
		}
		catch(Exception e) { }
		return out;
	}

	
	/**
	 * Collects, in file order, the categories whose criteria overlap the given DJ, DP, A and Z
	 * according to isCriteriaOverlap. An exception returns whatever was collected so far.
	 */
	public static Vector<LogftCategory> findCategoriesByCriteria(String DJS, String DP, int A, int Z) {
		Vector<LogftCategory> out = new Vector<LogftCategory>();
		try {
			for(LogftCategory lc : allCategoriesV) {
				if(lc.isCriteriaOverlap(DJS, DP, A, Z)) {
					out.add(lc);					
					// Only first-forbidden entries with a negative nunique are examined here. The
					// loader sets nunique 1 on the unique first-forbidden entry, so that entry is
					// never removed by this step.
					if(lc.nforbidden == 1 && lc.nunique < 0) {
						if(lc.criteriaMap.size() == 2) {  // only DJ and DP criteria: dropped when A or Z is given
							if(A > 0 || Z > 0) out.remove(lc);
						}
					}
				}
			}
		}
		catch(Exception e) { }
		return out;
	}
	
	
}
