/*
 * Tests how HeaderParser selects nuclides from an AMETable. setUp writes a temporary file with one
 * header line and seven rows, then loads it. Each test parses a query and compares the set of
 * "A+element" names it selects. Commas separate alternatives whose results are joined, AND
 * intersects terms, and an unrecognised term marks the input wrong.
 */
package ame.base;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeaderParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AMETable table = new AMETable();

	@Before
	public void setUp() throws Exception {
		File f = tmp.newFile("ame.txt");
		PrintWriter pw = new PrintWriter(f);
		pw.println("1    N    Z    A  EL  header line, must be skipped");
		Object[][] rows = { { 56, 26, "Fe" }, { 56, 27, "Co" }, { 56, 28, "Ni" }, { 57, 26, "Fe" },
				{ 58, 26, "Fe" }, { 57, 27, "Co" }, { 55, 25, "Mn" } };
		for (Object[] r : rows) {
			int a = (Integer) r[0], z = (Integer) r[1], n = a - z;
			// A row is a 0, then N-Z, N, Z, A and the symbol; for 56Fe, with N=30, this prints "0
			// 4   30   26   56 Fe".
			pw.println(String.format("0%3d%5d%5d%5d %s", n - z, n, z, a, r[2]));
		}
		pw.close();
		table.load(f);
	}

	private HeaderParser parse(String query) {
		return new HeaderParser(query, table, new AMERun());
	}

	private void assertSelects(String query, String... expected) {
		TreeSet<String> names = new TreeSet<String>();
		for (AMEEntry ae : parse(query).nuclidesV()) {
			names.add(ae.AS + ae.element);
		}
		// Sets are compared, so neither order nor duplicates in nuclidesV matter; the query text
		// is the failure message.
		assertEquals(query, new TreeSet<String>(Arrays.asList(expected)), names);
	}

	@Test
	public void orTermsSelectByMassNumberOrElement() {
		assertSelects("56", "56Fe", "56Co", "56Ni");
		assertSelects("FE", "56Fe", "57Fe", "58Fe");
	}

	@Test
	public void andTermsIntersect() {
		assertSelects("Z=26 AND N=30", "56Fe");
		assertSelects("Z=99 AND A=56");
	}

	@Test
	public void orOfAndGroupIsUnion() {
		assertSelects("A=56, A=57 AND Z=26", "56Fe", "56Co", "56Ni", "57Fe");
		// AND binds tighter than the comma: A=57 AND A=58 selects nothing, so only the 56 term
		// contributes.
		assertSelects("56, A=57 AND A=58", "56Fe", "56Co", "56Ni");
	}

	@Test
	public void unknownTermIsWrongInput() {
		assertTrue(parse("XYZ").isWrongInput());
		assertFalse(parse("56").isWrongInput());
		// Repeated terms are not an error, and allAs and allZs each list their value once.
		HeaderParser repeated = parse("56, 56, Z=26 AND N=30");
		assertFalse(repeated.isWrongInput());
		assertEquals(Arrays.asList(56), repeated.allAs());
		assertEquals(Arrays.asList(26), repeated.allZs());
	}
}
