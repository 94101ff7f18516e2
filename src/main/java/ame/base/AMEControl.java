/*
 * Holds viewer-wide static state: version, title and name strings, a flag, and two shared maps of
 * SDS2XDX values keyed by string.
 */
package ame.base;

import tordevia.base.BaseControl;
import tordevia.ensdf.SDS2XDX;

import java.util.HashMap;

public class AMEControl extends BaseControl {
    public static boolean forceErrorLimit = false;
    public static final String version = "01/14/2025";
    public static final String title = "** AME-NuBase viewer " + version + "**";
    public static final String name = "AME-NuBase viewer";

    public static HashMap<String, SDS2XDX> nuclideNewMassMap = new HashMap<>();
    public static HashMap<String, SDS2XDX> allNuclideNewMassMap = new HashMap<>();

    static {
        // Sets the inherited error limit to 99 when this class is initialized.
        errorLimit = 99;
    }


}
