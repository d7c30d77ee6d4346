// Stand-in for the wkbase host's configuration; BasePage only hands it on.
package com.tordevio.wkbase;

public class WkConf {
}
