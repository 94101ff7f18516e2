/*
 * Describes one log ft category: a numeric range checked by isIn, plus a string-keyed criteria map
 * holding DT, DJ, DP, ODDA and Z. The getters return fields or map entries, and the integer
 * getters fall back to -1. isCriteriaOverlap expands a spin expression into a list and requires
 * the spin, parity, odd-A and Z criteria to all pass. clone is shallow, so copies share one
 * criteriaMap.
 */
package belrifen.data;

import java.util.HashMap;

public class LogftCategory implements Cloneable {
  /**
   * Only the keys ODDA, Z, DT, DJ and DP are read here. A missing key turns its check off or makes
   * its getter fall back.
   */
  HashMap<String,String>criteriaMap = new HashMap<String,String>();
  
  String name = "";
  boolean isUnique = false;
  boolean isAllowed = false;
  int num=0;
  int nunique=-1;
  int nforbidden=-1;
  /**
   * With the defaults min=max=-1, isIn accepts only exactly -1.
   */
  double min=-1;
  double max=-1;
  
  public LogftCategory() {
  }
  
  public String name(){return name;}
  public boolean isUnique(){return isUnique;}
  public boolean isAllowed(){return isAllowed;}
  public int number(){return num;}
  public double min(){return min;}
  public double max(){return max;}
  public int nunique(){return nunique;}
  public int nforbidden(){return nforbidden;}
  
  public String oddALabel(){
    try{
      if(!criteriaMap.containsKey("ODDA"))return "";
      return criteriaMap.get("ODDA");
    }catch(Exception e){
      return "";
    }
  }
  public String ZLabel(){
    try{
      if(!criteriaMap.containsKey("Z"))return "";
      return criteriaMap.get("Z");
    }catch(Exception e){
      return "";
    }
  }
  /**
   * Integer.parseInt throws on null or non-numeric text, so both an absent DT and a malformed DT
   * give -1.
   */
  public int DT(){
    
    try{
      return Integer.parseInt(criteriaMap.get("DT"));
    }catch(Exception e){
      return -1;}
  }
  public int DJ(){
    
    try{
      return Integer.parseInt(criteriaMap.get("DJ"));
    }catch(Exception e){
      return -1;}
  }
  /**
   * HashMap.get returns null without throwing for a missing key, so this gives null in that case
   * rather than "".
   */
  public String DP(){
    
    try{
      return criteriaMap.get("DP");
    }catch(Exception e){
      return "";}
  }
  
  public boolean isIn(double logft){
    if(logft<min || logft>max)return false;
    return true;
  }
  /**
   * An empty or null DJS puts no limit on spin. Any exception thrown inside returns false.
   */
  public boolean isCriteriaOverlap(String DJS, String DP, int A, int Z){
    
    try{
    
    String s="";
    String DJA[]=null;
    if(DJS==null)DJS="";
    // The open-ended forms are capped at six values. For example, ">=2" becomes "2,3,4,5,6,7" and
    // ">2" becomes "3,4,5,6,7,8".
    if(DJS.startsWith(">=")){// only one number is allowed after >=
      s=DJS.substring(2).trim();
      
      try{
        int j = Integer.parseInt(s);
        if(j>=0){
          DJS = j+","+(j+1)+","+(j+2)+","+(j+3)+","+(j+4)+","+(j+5);
        }
      }catch(Exception e){}
    }else if(DJS.startsWith(">")){// only one number is allowed after >
      s=DJS.substring(1).trim();
      
      try{
        int j = Integer.parseInt(s);
        if(j>=0){
          DJS = (j+1)+","+(j+2)+","+(j+3)+","+(j+4)+","+(j+5)+","+(j+6);
        }
      }catch(Exception e){}
    }else if(DJS.startsWith("<=")){// only one number is allowed after <=
      DJS = DJS.substring(2).trim();
      s=DJS;
      
      try{
        int j = Integer.parseInt(s);
        s="";
        // The list is built from j down to 0 by prepending, so "<=2" gives "0,1,2" after the
        // trailing comma is cut.
        for(;j>=0;j--){
          s = j+","+s;
        }
        if(s.endsWith(","))s = s.substring(0,s.length()-1);
        DJS = s;
      }catch(Exception e){}
    }else if(DJS.startsWith("<")){// only one number is allowed after <
      DJS = DJS.substring(1).trim();
      s=DJS;
      // This branch has no inner try. Non-numeric text after "<" reaches the outer catch and
      // returns false, whereas the other branches keep DJS unchanged.
      int j = Integer.parseInt(s);
        s="";
        for(j=j-1;j>=0;j--){
          s = j+","+s;
        }
        if(s.endsWith(","))s = s.substring(0,s.length()-1);
        DJS = s;
    }
    if(DJS.contains(",")) DJA=DJS.split("[,]+");
    else if(DJS.length()>0){
      DJA = new String[1];
      DJA[0]=DJS;
    }
    
    boolean goodDJ = true; 
    if(DJA!=null && DJA.length>0){
      goodDJ=false;
      // When DJ is absent, thisDJ is -1 and is compared as the string "-1".
      int thisDJ=DJ();
      for(int i=0;i<DJA.length;i++){
        if(DJA[i].equals(thisDJ+"")){goodDJ=true;break;}
      }
    }
    
    boolean goodDP = true;
    if(DP.length()>0 && !DP.equalsIgnoreCase(DP()))goodDP=false;
    
    boolean goodA = true;
    // ODDA "YES" requires an odd A, and any other stored value requires an even A. For example,
    // A=57 with ODDA "NO" fails.
    if(A>0 && criteriaMap.containsKey("ODDA")) {
      String oddAS = criteriaMap.get("ODDA");
      boolean isOddA = oddAS.equals("YES");
      
      if(isOddA!=(A%2==1))goodA = false;
    }
    
    boolean goodZ=true;
    if(Z>0 && criteriaMap.containsKey("Z")) {
      String ZS = criteriaMap.get("Z");
      if(ZS.length()>0) {
        try{
          // The first character is the operator and the rest is the limit. ZS ">30" rejects Z=25,
          // and "<30" rejects Z=30. A limit of 0 or below, or one that cannot be parsed, leaves
          // goodZ true.
          int rangeZ = Integer.parseInt(ZS.substring(1).trim());
          if(rangeZ>0) {
            if(ZS.startsWith(">") && Z<rangeZ)goodZ=false;
            else if(ZS.startsWith("<") && Z>=rangeZ)goodZ=false;
          }
        }catch(Exception e) {}
      }
    }
    
    if(!(goodDJ&&goodDP&&goodA&&goodZ))return false;
    
    }catch(Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }
  @Override
  public LogftCategory clone() {
    try {
      // Object.clone copies fields only, so the clone and the original share the same criteriaMap.
      // The null return below cannot happen while the class implements Cloneable.
      return (LogftCategory)super.clone();
    }catch(CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return null;
  }
}
