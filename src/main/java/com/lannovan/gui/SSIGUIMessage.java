/*
 * Holds one message as an integer id, a type string and raw argument bytes. The shorter
 * constructors chain to the full one with id 0 and null type or args. Arguments can be read or
 * written as text through Language.bytesToString and Language.stringToBytes. getArgs and
 * setArgs(byte[]) pass the array reference itself.
 */
package com.lannovan.gui;

import com.lannovan.mlt.Language;

public class SSIGUIMessage
{

    int id = 0;
    String type = null;
    byte[] args = null;

    public SSIGUIMessage()
    {
        this(0, null, null);
    }

    public SSIGUIMessage(String type)
    {
        this(type, null);
    }

    public SSIGUIMessage(String type, byte[] args)
    {
        this(0, type, args);
    }

    public SSIGUIMessage(int id, String type, byte[] args)
    {
        this.id = id;
        this.type = type;
        this.args = args;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public byte[] getArgs()
    {
        return this.args;
    }

    public String getStringArgs()
    {
        return Language.bytesToString(this.args);
    }

    public void setArgs(byte[] args)
    {
        this.args = args;
    }

    public void setArgs(String args)
    {
        setArgs(Language.stringToBytes(args));
    }
}
