/*
 * Checks Monte Carlo error propagation with 20000 samples on f = 2 p0, with p0 at 10 and
 * uncertainty 1, first unbounded and then bounded below at the value.
 */
package tordevia.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MCErrorPropagationTest {

	@Test
	public void linearFunction() {
		MCErrorPropagation mc = new MCErrorPropagation(20000);
		mc.addParam("p0", 10, 1, 1, 0, 20, false);
		mc.setFunction((pars) -> 2 * pars[0]);
		mc.doWork();
		MCErrorPropagation.Result r = mc.getResult();
		// Without an active bound the result is 20 with symmetric uncertainties of 2, twice those
		// of p0.
		assertEquals(20, r.v, 0.1);
		assertEquals(2, r.dvu, 0.1);
		assertEquals(2, r.dvl, 0.1);
	}

	@Test
	public void lowerBoundAtValue() {
		MCErrorPropagation mc = new MCErrorPropagation(20000);
		mc.addParam("p0", 10, 1, 1, 10, 20, false);
		mc.setFunction((pars) -> 2 * pars[0]);
		mc.doWork();
		MCErrorPropagation.Result r = mc.getResult();
		// half-normal above the bound: nothing below 20, dvl = 2*(0.674-0.200)
		assertTrue(r.v - r.dvl >= 20);
		assertEquals(0.95, r.dvl, 0.1);
	}
}
