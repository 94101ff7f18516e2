package belrifen.decay;

import tordevia.ensdf.SDS2XDX;
import tordevia.ensdf.XDX2SDS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Stores the information of an individual radiation.
 * A radiation contains the information for:
 *   -- radiation name
 *   -- radiation type
 *   -- energy 
 *   -- uncertainty of the energy
 *   -- intensity
 *   -- uncertainty of the intensity
 * 
 * The components of the energy and intensity include both the original string-value forms (direct from the ENSDF)
 * and the float/double values used for computation. 
 * 
 */

public class Radiation {

	String name ="";
	String type ="";
	/**
	 * Minus one marks a numeric value that has not been set; the matching string fields start
	 * empty instead.
	 */
	double aid =-1, daid=-1;
	float ef=-1, def=-1;
	String ais="", dais="", es="", des="";
	String element = "";
	int Z = -1;
	
	public Radiation(){
		element = "";
		Z = -1;
		name ="";
		type ="";
		aid =-1; daid=-1;
		ef=-1; def=-1;
		ais=""; dais=""; es=""; des="";
	}
	
	public Radiation(String name, String type) {
		this();
		this.name = name.trim().toUpperCase();
		this.type = type.trim().toUpperCase();
	}
	
	public Radiation(String name, String type, double e, double de, double ai, double dai) {
		this();
		setValues(name, type, e, de, ai, dai);
	}
	
	public Radiation(String name, String type, String es, String des, String ais, String dais) {
		this();
		setValues(name, type, es, des, ais, dais);
	}
	
	/**
	 * Both forms are filled; the string forms are rounded to RADControl.errorLimit.
	 */
	public void setValues(String name, String type, double e, double de, double ai, double dai) {
		this.name = name.trim().toUpperCase();
		this.type = type.trim().toUpperCase();
		setEnergy((float) e, (float) de);
		setIntensity(ai, dai);
	}
	
	/**
	 * Both forms are filled; the numeric forms are parsed from the strings.
	 */
	public void setValues(String name, String type, String es, String des, String ais, String dais) {
		this.name = name.trim().toUpperCase();
		this.type = type.trim().toUpperCase();
		setEnergy(es, des);
		setIntensity(ais, dais);
	}
	
	public void setElement(String ele) { element = ele; }
	public void setZ(int Z) { this.Z = Z; }
	public String element() { return element; }
	public int Z() { return Z; }
	
	public String name() { return name; }
	public String type() { return type; }
	public String ES() { return es; }
	public String DES() { return des; }
	public String AIS() { return ais; }
	public String DAIS() { return dais; }
	public float EF() { return ef; }
	public float DEF() { return def; }
	public double AID() { return aid; }
	public double DAID() { return daid; }
	
	public void setES(String s) { es = s; }
	public void setDES(String ds) { des = ds; }
	public void setAIS(String s) { ais = s; }
	public void setDAIS(String ds) { dais = ds; }
	public void setEF(float e) { ef = e; }
	public void setDEF(float de) { def = de; }
	public void setAID(double ai) { aid = ai; }
	public void setDAID(double dai) { daid = dai; }
	
	/**
	 * The string and numeric energy are set together, so the float pair always matches the strings
	 * passed in.
	 */
	public void setEnergy(String s, String ds) {
		es = s;
		des = ds;
		SDS2XDX s2x = new SDS2XDX(es, des);
		ef = s2x.xf();
		def = s2x.dxf();
	}
	
	public void setIntensity(String s, String ds) {
		ais = s;
		dais = ds;
		SDS2XDX s2x = new SDS2XDX(ais, dais);
		aid = s2x.x();
		daid = s2x.dx();
	}
	
	/**
	 * The strings are rebuilt from the numbers using the current RADControl.errorLimit, so
	 * changing the limit later does not update strings already stored.
	 */
	public void setEnergy(float e, float de) {
		ef = e;
		def = de;
		XDX2SDS x2s = new XDX2SDS(e, de, RADControl.errorLimit);
		es = x2s.s();
		des = x2s.ds();
	}

	public void setIntensity(double ai, double dai) {
		aid = ai;
		daid = dai;
		XDX2SDS x2s = new XDX2SDS(ai, dai, RADControl.errorLimit);
		ais= x2s.s();
		dais = x2s.ds();
	}
	
	/**
	 * Returns a new sorted Vector in RadComparator order; the input Vector is not reordered.
	 */
	public static Vector<Radiation> sort(Vector<Radiation> radsV) {
		ArrayList<Radiation> list = new ArrayList<Radiation>();
		list.addAll(radsV);
		Collections.sort(list, new RadComparator());
		Vector<Radiation> out = new Vector<Radiation>();
		out.addAll(list);
		return out;
	}
	
}
