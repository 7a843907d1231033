/*
 * Empty subclass of the support-library FileProvider, which gives the app its own provider class.
 */
package com.melriza.yulingjj.Common.Util;

public class FileProvider extends android.support.v4.content.FileProvider {
}
