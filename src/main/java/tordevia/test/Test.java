/*
 * main adds two SDS2XDX values, one carrying an "LT" uncertainty, and prints the string and
 * numeric parts of the sum. The static test0 to test3 helpers are not called from main. They read
 * check.ens from a directory chosen by operating system, count keynumbers, print translated
 * comments for one level, check an uncertainty, and run Monte Carlo error propagation on the two
 * roots of a quadratic.
 */
package tordevia.test;

import tordevia.calc.MCErrorPropagation;
import tordevia.ensdf.Comment;
import tordevia.ensdf.ENSDF;
import tordevia.ensdf.Level;
import tordevia.ensdf.SDS2XDX;
import tordevia.nds.ensdf.EnsdfUtil;
import tordevia.nds.latex.Translator;
import tordevia.nds.util.Str;

import java.io.File;
import java.util.Vector;

public class Test {
  
  public Test(){
    
  }
  
  public static void main(String args[])throws Exception{
    SDS2XDX sx1 = new SDS2XDX("0","0");
    SDS2XDX sx2 = new SDS2XDX("0.1","LT");
    
    // The sum is assigned back to sx1, so the printout shows the combined value.
    sx1 = sx1.add(sx2);
    
    System.out.println(" s="+sx1.s()+" ds="+sx1.ds()+" x="+sx1.x()+" dx="+sx1.dx());
  }
  static void test3()throws Exception{
    String filePath="";
    String fileDir = "";
    
    String os = System.getProperty("os.name").toLowerCase();
    // Both paths end with a separator, so appending "check.ens" forms a valid file path.
    if(os.contains("mac"))fileDir="/Users/someuser/work/evaluation/ENSDF/check/";
    else fileDir="H:\\work\\evaluation\\ENSDF\\check\\";
    
    filePath=fileDir+"check.ens";
    int count=0;
    Vector<String> keynosV = new Vector<String>();
    File f = new File(filePath);
    Vector<String> linesV = Str.readFile(f);
    for(String line:linesV){
      String s = line.trim();
      // Trimming happens before the cut, so the candidate keynumber is the first eight characters
      // after any leading spaces.
      if(s.length()<8)continue;
      s=s.substring(0,8).trim();
      if(!EnsdfUtil.isKeynumber(s))continue;
      keynosV.add(s);
      count++;
    }
    System.out.println("number of keynumbers="+count);
  }
  static void test2() throws Exception{
    Translator.init();
    String filePath="";
    String fileDir = "";
    
    String os = System.getProperty("os.name").toLowerCase();
    if(os.contains("mac"))fileDir="/Users/someuser/work/evaluation/ENSDF/check/";
    else fileDir="H:\\work\\evaluation\\ENSDF\\check\\";
    
    filePath=fileDir+"check.ens";
    File f = new File(filePath);
    
    ENSDF ens = new ENSDF();
    ens.setValues(Str.readFile(f));
    // errorMsg is printed after setValues has parsed the lines and before the levels are walked.
    System.out.println(ens.errorMsg());
    for(int i=0;i<ens.nLevels();i++){
      Level l = ens.levelAt(i);
      // Only the level whose energy string is exactly "2828" is printed.
      if(l.ES().equals("2828")){
        for(Comment c : l.commentV()){
          System.out.println(c.body()+" ##"+c.getTranslated());
        }
      }
    }
  }
  static void test0()throws Exception{
    Translator.init();
    
    try{
      SDS2XDX s2x = SDS2XDX.checkUncertainty("-0.549","30",2,35);
      System.out.println("1 s2x.x="+s2x.x()+" "+s2x.dx()+" s="+s2x.s()+" "+s2x.ds());
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  static void test1() throws Exception{
    
    try{
    MCErrorPropagation MCEP = new MCErrorPropagation(1000);
    
    // Returns the smaller root of x² − x + A = 0, and 0 when 1 − 4A is negative. With
    // pars[0]=0.0259 and pars[1]=0.073, A ≈ 0.2132, 1 − 4A ≈ 0.1472 and the root ≈ 0.308.
    MCErrorPropagation.FunctionMD f1 = (pars)->{
    
        // x1 = (1-sqrt(1-4A))/2, x2=(1+sqrt(1-4A))/2
        double w2=0.04386490834904011;
        
        double A = w2*pars[0]/Math.pow(pars[1],2.0);
        if(1.0 - 4*A<0)return 0d;
        return (1.0 - Math.sqrt(1.0 - 4*A))/2.0;
    };
    
    // Returns the larger root, ≈ 0.692 for the same inputs as f1. It also returns 0 when there is
    // no real root.
    MCErrorPropagation.FunctionMD f2 = (pars)->{
        // x1 = (1-sqrt(1-4A))/2, x2=(1+sqrt(1-4A))/2
        double w2=0.04386490834904011;
        
        double A = w2*pars[0]/Math.pow(pars[1],2.0);
        if(1.0 - 4*A <0)return 0d;
        return (1.0 + Math.sqrt(1.0 - 4*A))/2.0;
    };
    
    double r = 0.0259;
    double dru = 0.0016;
    double drl = 0.0016;
    
    double b = 0.073;
    double dbu = 0.012;
    double dbl = 0.014;
    // The bounds reach 100 uncertainties around each value. For rho2 that is max(0, 0.0259−0.16)=0
    // up to 0.1859. For db2 the lower bound is max(0.00073, −1.327)=0.00073, which stays above
    // zero so the division in A never hits 0.
    MCEP.addParam("rho2", r, dru, drl, Math.max(0,r-100*drl), r+100*dru, false);
    MCEP.addParam("db2", b, dbu, dbl, Math.max(b/100,b-100*dbl), b+100*dbu, false);
    
    MCEP.setFunction(f1);
    
    MCEP.doWork();
    
    double x = MCEP.getResult().v;
    double dxu = MCEP.getResult().dvu;
    double dxl = MCEP.getResult().dvl;
    
    System.out.println("x1="+x+"  dxu="+dxu+" dxl="+dxl);
    
    // The same MCEP object is reused, and the result read after this second doWork belongs to f2.
    MCEP.setFunction(f2);
    
    MCEP.doWork();
    x = MCEP.getResult().v;
    dxu = MCEP.getResult().dvu;
    dxl = MCEP.getResult().dvl;
    
    System.out.println("x2="+x+"  dxu="+dxu+" dxl="+dxl);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

}
