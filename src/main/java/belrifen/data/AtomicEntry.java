/*
 * Holds one element's tabulated atomic values as public XDX fields. Each field starts at
 * XDX.ZERO(), so none is null before it is filled, and Z starts at -1 until it is set.
 */
package belrifen.data;

import tordevia.calc.XDX;

public class AtomicEntry {
	
	public int Z=-1;
	public String element="";
	public XDX wk=zeroXdx();
	public XDX wl=zeroXdx();
	public XDX bk=zeroXdx();
	public XDX bl=zeroXdx();
	public XDX bm=zeroXdx();
	public XDX bn=zeroXdx();
	public XDX prob=zeroXdx();
	public XDX ratioKBKA=zeroXdx();//Kb/Ka
	public XDX ratioKA2KA1=zeroXdx();//Ka2/Ka1
	public XDX aeK=zeroXdx();//auger e. K
	public XDX aeL=zeroXdx();//auger e. L
	
	public XDX xeKA1=zeroXdx();
	public XDX xeKA2=zeroXdx();
	public XDX xeKB=zeroXdx();
	public XDX xeL=zeroXdx();
	
	private XDX zeroXdx() {
		return XDX.ZERO();
	}
}
