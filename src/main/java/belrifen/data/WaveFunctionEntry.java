package belrifen.data;

/**
 * Squared wave-function values for one element. Z defaults to -1.
 */
public class WaveFunctionEntry {
	/** atomic number Z */
	public int Z = -1; 
	/** element symbol */
	public String element = "";
	/** gK^2 */
	public double gKSQ = 0;
	/** gL1^2 */
	public double gL1SQ = 0;
	/** fL2^2 */
	public double fL2SQ = 0;
	/** 9r2 x gL3^2 */
	public double gL3SQ_9R2 = 0;
	/** g^2 or f^2 summed over M, N and O */
	public double gfMNO_SQ = 0; 	
}
