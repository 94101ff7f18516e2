/*
 * Turns a filter string into a list of AMETable entries; the string holds nuclide names and A=, Z=
 * or N= terms joined by commas, ||, OR, & or AND. The constructor parses the whole string as an OR
 * group, recursing into nested groups, then drops entries that repeat an A and Z pair. Each parse
 * level records its terms in the two filter maps and merges its distinct A, Z and N values into
 * the shared fields. Results are read through the getters after construction.
 */
package ame.base;

import tordevia.nds.util.Str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

public class HeaderParser {
    /**
     * Distinct A, Z and N values selected at any recursion level, in first-seen order; they are
     * filled at the end of each level from its local lists.
     */
    ArrayList<Integer> allAs = new ArrayList<Integer>();
    ArrayList<Integer> allZs = new ArrayList<Integer>();
    ArrayList<Integer> allNs = new ArrayList<Integer>();
    /**
     * Keyed by the term text, or by "A=n", "Z=n" or "N=n" for numeric terms; the value is "AND" or
     * "OR" for the group the term sat in. A repeated key replaces its value but keeps its first
     * position.
     */
    LinkedHashMap<String, String> filterMap = new LinkedHashMap<>();
    /**
     * Same keys as filterMap, mapped to all entries the term matched on its own, before any AND
     * narrowing.
     */
    LinkedHashMap<String, Vector<AMEEntry>> filterEntriesMap = new LinkedHashMap<>();

    AMETable ameTable = null;
    AMERun run = null;
    Vector<AMEEntry> nuclidesV = new Vector<>();
    /**
     * Counts terms that selected by A, Z or N; repeats are only checked within one level, so the
     * same value in two groups counts twice.
     */
    int nTypes = 0;
    /**
     * Set by the last term that selected by value: true only when that term was a Z value.
     */
    boolean isPrintByZ = false;
    /**
     * Set when a term yields no entry name and no A, Z or N value; nothing resets it.
     */
    boolean isWrongInput = false;

    /**
     * Recursion depth, raised on entry to the parser and lowered on normal return.
     */
    private int level = -1;

    public HeaderParser(String headerStr, AMETable ameTable, AMERun run) {
        // Both are set before parsing, which calls into them.
        this.ameTable = ameTable;
        this.run = run;

        // The top level is an OR group whose entries go straight into the field; & and AND are not
        // delimiters here, so "A=100&Z=50" stays one term and is split further down.
        parseAndSelectNuclidesInEntryHeader(headerStr, "[,]+|\\|\\||OR", true, nuclidesV);

        // remove duplicates
        Vector<AMEEntry> tempV = new Vector<>();
        // Compares by A and Z through containsEntry and keeps the first occurrence, so the order
        // of first appearance is kept.
        for (AMEEntry ae : nuclidesV) {
            if (!containsEntry(tempV, ae)) {
                tempV.add(ae);
            }
        }
        nuclidesV.clear();
        nuclidesV.addAll(tempV);

    }

    public ArrayList<Integer> allAs() {
        return allAs;
    }

    public ArrayList<Integer> allZs() {
        return allZs;
    }

    public ArrayList<Integer> allNs() {
        return allNs;
    }

    public int nTypes() {
        return nTypes;
    }

    public boolean isPrintByZ() {
        return isPrintByZ;
    }

    public boolean isWrongInput() {
        return isWrongInput;
    }

    public Vector<AMEEntry> nuclidesV() {
        return nuclidesV;
    }

    public LinkedHashMap<String, String> filterMap() {
        return filterMap;
    }

    public LinkedHashMap<String, Vector<AMEEntry>> filterEntriesMap() {
        return filterEntriesMap;
    }

    /**
     * A null entry is ignored, so a failed name lookup adds no filter.
     */
    private void addFilter(String filterStr, String filterCondition, AMEEntry entry) {
        if (entry != null) {
            Vector<AMEEntry> entries = new Vector<>();
            entries.add(entry);
            addFilter(filterStr, filterCondition, entries);
        }
    }

    /**
     * Both maps get the same key, which keeps them aligned.
     */
    private void addFilter(String filterStr, String filterCondition, Vector<AMEEntry> entries) {
        try {
            filterMap.put(filterStr, filterCondition);
            filterEntriesMap.put(filterStr, entries);
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * Recursive: nested OR/AND groups are parsed again with their own delimiter and share the
     * instance counters; an AND group selects into its own vector, which is then added to the
     * output, so that an OR of AND groups is their union.
     */
    private void parseAndSelectNuclidesInEntryHeader(String entryHeader, String delim, boolean isOR, Vector<AMEEntry> nuclidesV) {
        try {
            level++;

            if (nuclidesV == null) nuclidesV = new Vector<>();
            // In an OR group new entries go directly into the caller's vector; an AND group works
            // on a fresh vector so its narrowing never removes the caller's entries, and its
            // result is appended at the end.
            Vector<AMEEntry> outV = nuclidesV;
            if (!isOR) nuclidesV = new Vector<>();
            // Uppercasing lets lowercase or and and act as delimiters, and every term reaches the
            // table lookups in upper case.
            String s = entryHeader.toUpperCase().trim();
            delim = delim.trim().toUpperCase();
            if (delim.isEmpty()) {
                delim = "\\s"; // default is whitespace
            }
            // Example: "A=100, Z=50" split with the OR pattern gives "A=100" and " Z=50", which
            // are trimmed below.
            String[] temp = s.split(delim);
            // Duplicates are checked within one call level; the values are copied to the fields
            // allAs/allZs/allNs at its end.
            ArrayList<Integer> allAs = new ArrayList<Integer>();
            ArrayList<Integer> allZs = new ArrayList<Integer>();
            ArrayList<Integer> allNs = new ArrayList<Integer>();
            AMEEntry entry = null;
            int A = -1, Z = -1, N = -1;
            for (int j = 0; j < temp.length; j++) {
                String s1 = temp[j].trim();
                String s2 = "";
                // A term holding a delimiter that this level's pattern did not split on is a
                // nested group of the other kind.
                boolean hasORCondition = s1.contains("OR") || s1.contains("||") || s1.contains(",");
                boolean hasANDCondition = s1.contains("AND") || s1.contains("&");
                boolean canBeSplit = hasORCondition || hasANDCondition;
                boolean needMoreSplit = false;
                // Reset per term so only the value parsed from this term drives the selection
                // below.
                A = -1;
                Z = -1;
                N = -1;
                String filterCondition = !isOR ? "AND" : "OR";
                // A full nuclide name wins over every other reading of the term and is added
                // without narrowing, even inside an AND group.
                entry = ameTable.getEntry(s1);
                if (s1.trim().isEmpty()) {
                    // do nothing
                } else if (entry != null) {
                    nuclidesV.add(entry);
                    addFilter(s1, filterCondition, entry);
                } else {
                    // A bare integer is read as a mass number.
                    if (Str.isInteger(s1)) {
                        A = Integer.parseInt(s1);
                    } else if (s1.startsWith("A=")) {
                        s2 = s1.substring(2).trim();
                        if (Str.isInteger(s2)) {
                            A = Integer.parseInt(s2);
                        } else if (canBeSplit) {
                            needMoreSplit = true;
                        }
                    } else if (s1.startsWith("Z=")) {
                        s2 = s1.substring(2).trim();
                        if (Str.isInteger(s2)) {
                            Z = Integer.parseInt(s2);
                        } else if (canBeSplit) {
                            needMoreSplit = true;
                        }
                    } else if (s1.startsWith("N=")) {
                        s2 = s1.substring(2).trim();
                        if (Str.isInteger(s2)) {
                            N = Integer.parseInt(s2);
                        } else if (canBeSplit) {
                            needMoreSplit = true;
                        }
                    } else if (hasANDCondition) {
                        parseAndSelectNuclidesInEntryHeader(s1, "[&]+|AND", false, nuclidesV);
                        continue;
                    } else if (hasORCondition) {
                        parseAndSelectNuclidesInEntryHeader(s1, "[,]+|[\\|]+|OR", true, nuclidesV);
                        continue;
                    } else if (Character.isLetter(s1.charAt(0))) {
                        Z = AMETable.findZ(s1);
                    }

                    // need to more split if not an explicit element
                    if (needMoreSplit) {
                        if (hasORCondition) {
                            parseAndSelectNuclidesInEntryHeader(s1, "[,]+|[\\|]+|OR", true, nuclidesV);
                            continue;
                        } else if (hasANDCondition) {
                            parseAndSelectNuclidesInEntryHeader(s1, "[&]+|AND", false, nuclidesV);
                            continue;
                        }
                    }

                    // In an OR group each new value adds every entry having it; a value already
                    // seen at this level matches no branch and is skipped. Only one of A, Z and N
                    // is set per term, so at most one branch applies.
                    if (isOR) {
                        if (A > 0 && !allAs.contains(A)) {
                            allAs.add(A);
                            Vector<AMEEntry> tempEntries = ameTable.getEntriesByA(A);
                            nuclidesV.addAll(tempEntries);
                            addFilter("A=" + A, filterCondition, tempEntries);
                            nTypes++;
                            isPrintByZ = false;
                        } else if (Z >= 0 && !allZs.contains(Z)) {
                            allZs.add(Z);
                            Vector<AMEEntry> tempEntries = ameTable.getEntriesByZ(Z);
                            nuclidesV.addAll(tempEntries);
                            addFilter("Z=" + Z, filterCondition, tempEntries);
                            nTypes++;
                            isPrintByZ = true;
                        } else if (N >= 0 && !allNs.contains(N)) {
                            allNs.add(N);
                            Vector<AMEEntry> tempEntries = ameTable.getEntriesByN(N);
                            nuclidesV.addAll(tempEntries);
                            addFilter("N=" + N, filterCondition, tempEntries);
                            nTypes++;
                            isPrintByZ = false;
                        } else if ((A <= 0 && Z < 0 && N < 0) || (Z == 0 && N == 0)) {
                            // Reached when the term gave no A, Z or N; the term is printed and
                            // handed to run.checkIfNuclideExists.
                            isWrongInput = true;
                            System.out.println("Hello s1=" + s1 + " s2=" + s2);
                            run.checkIfNuclideExists(s1, ameTable);
                        }
                    } else if (A > 0 && !allAs.contains(A)) {
                        Vector<AMEEntry> tempV = ameTable.getEntriesByA(A);
                        addFilter("A=" + A, filterCondition, tempV);
                        // A second, different A in one AND group cannot match any nuclide, so the
                        // result is emptied and the group stops; its filter is already recorded.
                        // For "A=100&A=101" nothing is selected.
                        if (allAs.size() != 0) {
                            nuclidesV.clear();
                            break;
                        } else {
                            allAs.add(A);
                            if (j > 0) {
                                // Walks backward so a removal does not shift indices still to be
                                // visited.
                                for (int i = nuclidesV.size() - 1; i >= 0; i--) {
                                    AMEEntry ae = nuclidesV.get(i);
                                    if (!containsEntry(tempV, ae)) {
                                        nuclidesV.remove(i);
                                    }
                                }
                            } else {
                                nuclidesV.addAll(tempV);
                            }
                            nTypes++;
                            isPrintByZ = false;
                        }
                    } else if (Z >= 0 && !allZs.contains(Z)) {
                        Vector<AMEEntry> tempV = ameTable.getEntriesByZ(Z);
                        addFilter("Z=" + Z, filterCondition, tempV);
                        if (allZs.size() != 0) {
                            nuclidesV.clear();
                            break;
                        } else {
                            allZs.add(Z);
                            if (j > 0) {
                                for (int i = nuclidesV.size() - 1; i >= 0; i--) {
                                    AMEEntry ae = nuclidesV.get(i);
                                    if (!containsEntry(tempV, ae)) {
                                        nuclidesV.remove(i);
                                    }
                                }
                            } else {
                                nuclidesV.addAll(tempV);
                            }

                            nTypes++;
                            isPrintByZ = true;
                        }
                    } else if (N >= 0 && !allNs.contains(N)) {
                        Vector<AMEEntry> tempV = ameTable.getEntriesByN(N);
                        addFilter("N=" + N, filterCondition, tempV);
                        if (allNs.size() != 0) {
                            nuclidesV.clear();
                            break;
                        } else {
                            allNs.add(N);

                            if (j > 0) {
                                for (int i = nuclidesV.size() - 1; i >= 0; i--) {
                                    AMEEntry ae = nuclidesV.get(i);
                                    if (!containsEntry(tempV, ae)) {
                                        nuclidesV.remove(i);
                                    }
                                }
                            } else {
                                nuclidesV.addAll(tempV);
                            }

                            nTypes++;
                            isPrintByZ = false;
                        }
                    } else if ((A <= 0 && Z < 0 && N < 0) || (Z == 0 && N == 0)) {
                        // Same as the OR case but without the printed line.
                        isWrongInput = true;
                        run.checkIfNuclideExists(s1, ameTable);
                    }

                }
            }
            // In an OR group outV and nuclidesV are the same vector, so copying would add every
            // entry twice.
            if (outV != nuclidesV) outV.addAll(nuclidesV);
            // Values are merged without duplicates; a group stopped by break still contributes the
            // values gathered before it.
            for (int a : allAs) if (!this.allAs.contains(a)) this.allAs.add(a);
            for (int z : allZs) if (!this.allZs.contains(z)) this.allZs.add(z);
            for (int n : allNs) if (!this.allNs.contains(n)) this.allNs.add(n);
            level--;
            return;
        } catch (Exception ex) {
            // An exception prints its trace and returns, leaving entries and filters already added
            // in place.
            ex.printStackTrace();
        }
    }

    /**
     * Matches by A and Z, not by object identity. A null list, or a null entry with a non-empty
     * list, throws inside the try and yields false.
     */
    public boolean containsEntry(Vector<AMEEntry> entriesV, AMEEntry entry) {
        boolean isFound = false;
        try {
            for (AMEEntry ae : entriesV) {
                if (ae.A == entry.A && ae.Z == entry.Z) {
                    isFound = true;
                    break;
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
        return isFound;
    }

    /**
     * Writes one line per selected entry to standard output and always returns an empty string.
     */
    public String print() {
        String out = "";
        for (AMEEntry ae : nuclidesV) {
            System.out.println(" " + ae.AS + ae.element + " Z=" + ae.Z + " N=" + ae.N);
        }
        return out;
    }
}
