/*
 * Keeps the input and output directory paths in static fields and persists them across runs as an
 * XML-encoded HashMap in a file under the user's home directory, whose name is a dot followed by
 * configFileName. save writes both fields into the map, and load reads the map back and overwrites
 * the fields. Any exception in either method is caught and ignored.
 */
package belrifen.main;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Class with static properties to save setup.
 * The setup will be saved or retrieved at/from
 * the user home directory in a XML config file.
 *
 */
public class Setup {	
	private static String dirSeparator = File.separator;

	public static String filedir = null;
	public static String outdir = System.getProperty("user.dir")+dirSeparator+"out";
	public static String configFileName = "BELRIFEN_conf.xml";//hidden file at home

	@SuppressWarnings({   "unchecked" })
	public static void load()
	{
            String fn = System.getProperty("user.home")+dirSeparator+"."+configFileName;
            try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(fn)))) {
                    HashMap hm = (HashMap) d.readObject();

                    // A key missing from the stored map gives null, replacing any value the field
                    // held before load.
                    filedir = (String) hm.get("filedir");
                    outdir = (String) hm.get("outdir");
                    // The fallback is the working directory itself, not the out subdirectory used
                    // by the default above.
                    if (outdir == null || outdir.isEmpty()) outdir = System.getProperty("user.dir");

            } catch (Exception e) {//File not found, etc.
            }
	}

	public static void save()
	{
            HashMap<String,String> hm = new HashMap<String,String>();
            hm.put("filedir",filedir);
            hm.put("outdir",outdir);

            String fn = System.getProperty("user.home")+dirSeparator+"."+configFileName;
            try {
                XMLEncoder e = new XMLEncoder(
                    new BufferedOutputStream(
                    new FileOutputStream(new File(fn))));
                e.writeObject(hm);
                e.close();
            } catch (Exception ex) {
            }
	}

}
