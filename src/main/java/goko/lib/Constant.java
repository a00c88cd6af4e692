/*
 * Holds two shared public constants, a tag string and an integer ID.
 */
package goko.lib;

public class Constant
{
    public static final String TAG = "CARSTORE";

    public static final int GOKO_ID = 7;
}
