/*
 * Holds one lookup entry: a public ID and display name.
 */
package com.dorbezo.library.lookup;

public class lookupData
{
    public String _ID = "";
    public String _Name = "";
    public lookupData(String ID, String Name)
    { _ID = ID; _Name = Name; }
}
