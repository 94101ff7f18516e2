package belrifen.decay;

/**
 * A point (x, y).
 */
public class DataPoint2D {

	/**
	 * Public and changeable after construction.
	 */
	public double x, y;

	public DataPoint2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
