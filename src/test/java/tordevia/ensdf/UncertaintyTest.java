/*
 * Checks conversion between ENSDF value/uncertainty text and numbers. SDS2XDX reads text in which
 * the uncertainty counts units of the value's last digit. XDX2SDS writes numbers back, dropping
 * digits while the uncertainty exceeds the given limit. XDX does arithmetic that combines
 * uncertainties and keeps limit markers such as LT and GT.
 */
package tordevia.ensdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import tordevia.calc.XDX;

public class UncertaintyTest {

	private static String text(XDX2SDS x) {
		// Writes the value and upper uncertainty, adding "-lower" only when the two differ.
		return x.s() + " " + x.dsu() + (x.dsu().equals(x.dsl()) ? "" : "-" + x.dsl());
	}

	@Test
	public void testMainPrintsSumWithLimitKept() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Output is captured and System.out is restored in finally, so a failing main cannot leave
		// it redirected.
		System.setOut(new PrintStream(bytes));
		try {
			tordevia.test.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("s=0.1 ds=LT x=0.1 dx=0.0", bytes.toString().trim());
	}

	@Test
	public void uncertaintyIsInUnitsOfTheLastDigit() {
		// "2.5E-3" ends in the 1e-4 place, so "4" means 4e-4; "12" ends in units, so "15" stays
		// 15.
		assertEquals(0.003, new SDS2XDX("1173.228", "3").dx(), 1e-12);
		assertEquals(4e-4, new SDS2XDX("2.5E-3", "4").dx(), 1e-12);
		assertEquals(15, new SDS2XDX("12", "15").dx(), 1e-12);
		SDS2XDX asym = new SDS2XDX("5.2", "+12-8");
		assertEquals(1.2, asym.dx(), 1e-12);
		assertEquals(5.2, asym.add(new SDS2XDX("0", "0")).x(), 1e-12);
		SDS2XDX limit = new SDS2XDX("0.1", "lt");
		assertEquals(0, limit.dx(), 0);
		assertEquals("LT", limit.ds());
		assertEquals(0, new SDS2XDX("", "").x(), 0);
	}

	@Test
	public void writingRoundsUnderTheErrorLimit() {
		// With limit 25, an uncertainty of 47 in the last place is too large, so one digit is
		// dropped: 0.47 becomes 5 and the value becomes 1234.6. Limit 99 keeps 47.
		assertEquals("1234.6 5", text(new XDX2SDS(1234.567, 0.47, 25)));
		assertEquals("1234.57 47", text(new XDX2SDS(1234.567, 0.47, 99)));
		assertEquals("12350 150", text(new XDX2SDS(12345, 150, 25)));
		assertEquals("2.5E-5 4", text(new XDX2SDS(2.5e-5, 4e-6, 25)));
		assertEquals("1.000E-4 10", text(new XDX2SDS(9.996e-5, 1e-6, 25)));
		assertEquals("5.00 12-8", text(new XDX2SDS(5.0, 0.12, 0.08, 25)));
		assertEquals("1173.23 ", text(new XDX2SDS(1173.228, 0, 25)));
		SDS2XDX checked = SDS2XDX.checkUncertainty("-0.549", "30", 2, 25);
		assertEquals("-0.55 3", checked.s() + " " + checked.ds());
	}

	@Test
	public void arithmeticKeepsLimitsAndAddsInQuadrature() {
		// The sum's uncertainty is sqrt(3^2 + 4^2) = 5; in the product, relative errors 0.1 and
		// 0.1 combine to sqrt(0.02).
		XDX sum = new XDX(10, 3).add(new XDX(20, 4));
		assertEquals(30, sum.x, 1e-12);
		assertEquals(5, sum.dxu, 1e-12);
		XDX product = new XDX(10, 1).multiply(new XDX(2, 0.2));
		assertEquals(20, product.x, 1e-12);
		assertEquals(20 * Math.sqrt(0.02), product.dxl, 1e-12);
		XDX limited = new XDX("0.5", "GT").multiply(new XDX(2, 0.1)).divided(4);
		assertEquals(0.25, limited.x, 1e-12);
		assertEquals("GT", limited.dsl);
		assertTrue(tordevia.nds.util.Str.isNumeric(sum.dsl));
	}
}
