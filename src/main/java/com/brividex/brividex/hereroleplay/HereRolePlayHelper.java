package com.brividex.brividex.hereroleplay;

/**
 * Created and initialised by BriviDexPlugin.onEnable. Nothing in the plug-in says more of what it
 * does, so init has nothing to set up.
 */
public class HereRolePlayHelper {

    public void init() {
    }
}
